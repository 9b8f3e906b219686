/*
 * Saves the drawing frame layout as an image file off the main thread, then records the saved
 * path. onPreExecute shows a progress dialog and calls updateSticker on the UI thread before any
 * work starts. doInBackground writes the frame through FileUtils at the preferred quality and
 * captures the path in a callback. onPostExecute dismisses the dialog and passes only a non-empty
 * path to saveDatabase.
 */
package com.ixvavan.instazz.activities.photoeditor

import android.os.AsyncTask
import android.view.View
import android.widget.FrameLayout

import com.ixvavan.instazz.util.FileUtils
import com.ixvavan.instazz.interfaces.Callback
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.SharePref
import com.picfy.indigrid.R

internal class PhotoEditingKotlinActivityExportImage1(
    private val activity: PhotoEditingKotlinActivity
) : AsyncTask<Void, String, String>() {
    override fun onPreExecute() {
        ProgressDialog.show(activity, "Save Draft", "Processing...")
        activity.updateSticker()
    }

    override fun doInBackground(vararg params: Void): String {
        // This stays empty unless onSuccess runs before the return below, and onPostExecute treats
        // an empty path as a failed save.
        var bitmapPath = ""
        var fileInput = FileUtils.getNewFile(activity.mContext, Constant.FOLDERNAME)
        val quality = SharePref.getInstance(activity.mContext).imageQuality

        FileUtils.savePuzzleFrame(activity.findViewById<View>(R.id.flMainDrawingView) as FrameLayout, fileInput, quality, object : Callback {
            override fun onSuccess() {
                bitmapPath = fileInput.absolutePath
            }

            override fun onFailed() {
                activity.setMessage(activity.resources.getString(com.ixvavan.instazz.R.string.prompt_save_failed))
            }
        })
        return bitmapPath
    }

    override fun onPostExecute(result: String?) {
        ProgressDialog.dismiss()
        if (!result.isNullOrEmpty()) { // a failed save returns ""
            activity.saveDatabase(result)
        }
    }

}
