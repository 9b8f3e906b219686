/*
 * Saves the editor's drawing area as an image file in the background and passes the file's path
 * back to the activity to store. onPreExecute shows a progress dialog and refreshes the stickers.
 * doInBackground renders the frame layout into a new file under Constant.FOLDERNAME at the quality
 * saved in preferences, and returns the path. onPostExecute closes the dialog and records the path
 * in the database.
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
import com.ixvavan.instazz.R as InstazzR

class ExportImageTask : AsyncTask<Void, String, String> {
    private var activity: DraftPhotoEditingKotlinActivity? = null

    internal constructor(activity: DraftPhotoEditingKotlinActivity) {
        this.activity = activity
    }

    override fun onPreExecute() {
        ProgressDialog.show(activity, "Save Draft", "Updating...")
        activity!!.updateSticker()
    }

    override fun doInBackground(vararg voids: Void): String {
        var path = ""
        val dest = FileUtils.getNewFile(activity!!.mContext, Constant.FOLDERNAME)
        val prefs = SharePref.getInstance(activity!!.mContext)
        val quality = prefs.imageQuality
        val frameLayout = activity!!.findViewById<View>(R.id.flMainDrawingView)
        // The path is filled only if onSuccess runs before this method returns; otherwise the
        // empty string set above is returned.
        FileUtils.savePuzzleFrame(frameLayout as FrameLayout, dest, quality, object : Callback {
            override fun onSuccess() {
                path = dest.absolutePath
            }

            override fun onFailed() {
                // On failure, path keeps its empty value, so nothing is saved to the database
                // afterwards.
                activity!!.setMessage(activity!!.getResources().getString(InstazzR.string.prompt_save_failed))
            }
        })
        return path
    }

    override fun onPostExecute(result: String?) {
        ProgressDialog.dismiss()
        if (!result.isNullOrEmpty()) { // a failed save returns ""
            activity!!.saveDatabase(result)
        }
    }
}
