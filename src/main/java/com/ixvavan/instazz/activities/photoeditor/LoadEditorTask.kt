/*
 * Restores a saved edit onto the editor screen. doInBackground does no work and returns an empty
 * string, so every step runs in onPostExecute on the main thread. That method reads values from
 * the activity's imageEditor and applies them in turn to the canvas selection, image position,
 * background, rotation, watermark, frame and stickers, and then closes the progress dialog. Each
 * access to imageEditor is forced with !!, so it must be set before the task runs.
 */
package com.ixvavan.instazz.activities.photoeditor

import android.os.AsyncTask
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.divyanshu.colorseekbar.ColorSeekBar
import com.ixvavan.instazz.R
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.custom.TouchImageView
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.utilities.Utils
import com.makeramen.roundedimageview.RoundedImageView
import com.warkiz.widget.IndicatorSeekBar

class LoadEditorTask(private val activity: DraftPhotoEditingKotlinActivity) :
    AsyncTask<Void?, Void?, String>() {

    override fun onPreExecute() {}

    override fun doInBackground(vararg params: Void?): String {
        return "";
    }

    override fun onPostExecute(s: String) {
        // The canvas is restored only when the adapter exists and has items, so that setSelection
        // has a position to mark.
        if(activity!!.canvasMenuAdapter != null) {
            if (activity!!.canvasMenuAdapter!!.itemCount > 0) {
                activity!!.setCanvas(activity!!.imageEditor!!.canvasPos)
                activity!!.canvasMenuAdapter!!.setSelection(activity!!.imageEditor!!.canvasPos)
            }
        }
        // When a draft record exists, the background image view is moved to the X and Y saved in
        // draftProperties.
        if (activity!!.imageEditor!!.draftPropertis != null) {
            activity!!.findViewById<TouchImageView>(R.id.ivImageBackground).x =
                activity!!.draftProperties.imageX.toFloat()
            activity!!.findViewById<TouchImageView>(R.id.ivImageBackground).y =
                activity!!.draftProperties.imageY.toFloat()
            Utils.Log("D", activity!!.imageEditor!!.draftPropertis.toString())
        }
        // This is stored before the branches below because the default background case passes it
        // to setImageWithBlur.
        activity!!.backGroundSeekBar = activity!!.imageEditor!!.backgroundDensity

        // SetBackground Color
        if (activity!!.imageEditor!!.backgroundType == 1) {
            // Type 1 is the blur background: the blur controls are shown and the colour and image
            // pickers are hidden. The blur source is the saved background image, or imagePath when
            // the saved path is empty.
            activity!!.backgroundPos = 1
            activity!!.findViewById<AppCompatImageView>(R.id.ivBlur).visibility = View.VISIBLE
            activity!!.findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).visibility = View.VISIBLE
            activity!!.findViewById<LinearLayout>(R.id.bg_seekbar_blur_layout).visibility = View.VISIBLE
            activity!!.findViewById<RoundedImageView>(R.id.change_background).visibility = View.GONE
            activity!!.findViewById<ColorSeekBar>(R.id.color_seek_bar).visibility = View.GONE
            if (activity!!.imageEditor!!.backgroundImage.length > 0) {
                val path: String = activity!!.imageEditor!!.backgroundImage
                activity!!.setBackBlurPixler(path)
            } else {
                activity!!.setBackBlurPixler(activity!!.imagePath!!)
            }
        } else if (activity!!.imageEditor!!.backgroundType == 2) {
            // Type 2 gives the photo background view the saved colour, and invalidate redraws it.
            activity!!.findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView)
                .setBackcolor(activity!!.imageEditor!!.backgroundColor)
            activity!!.findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).invalidate()
        } else if (activity!!.imageEditor!!.backgroundType == 3) {
            if (activity!!.imageEditor!!.backgroundImage != null && activity!!.imageEditor!!.backgroundImage.length > 0) {
                // Type 3 tiles the saved image file only when a path is recorded; an empty path
                // leaves the view unchanged.
                activity!!.findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView)
                    .setBackTiledImagesdcard(activity!!.imageEditor!!.backgroundImage, true)
                activity!!.findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).invalidate()
            }
        }

        // Set Background
        if (activity!!.imageEditor!!.backgroundType == 2 || activity!!.imageEditor!!.backgroundType == 3) {
            // Types 2 and 3 show the photo background view in place of the blur. Type 1 keeps the
            // visibility set above, and any other type falls through to the blurred image below.
            activity!!.findViewById<AppCompatImageView>(R.id.ivBlur).visibility = View.GONE
            activity!!.findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).visibility =
                View.VISIBLE
        } else if (activity!!.imageEditor!!.backgroundType == 1) {
        } else {
            // With a saved background path, it replaces imagePathBackground before the blur is
            // applied at backGroundSeekBar strength; with none, the current imagePathBackground is
            // used.
            activity!!.findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).visibility =
                View.GONE
            activity!!.findViewById<AppCompatImageView>(R.id.ivBlur).visibility = View.VISIBLE
            if (activity!!.imageEditor!!.backgroundImage != null && activity!!.imageEditor!!.backgroundImage.length > 0) {
                activity!!.imagePathBackground = activity!!.imageEditor!!.backgroundImage
            }
            activity!!.setImageWithBlur(activity!!.backGroundSeekBar)
        }
        // The angle goes both to the view and to the rotate seek bar, so the control matches the
        // image.
        activity!!.findViewById<TouchImageView>(R.id.ivImageBackground).rotation =
            activity!!.imageEditor!!.rotateAngle.toFloat()
        activity!!.findViewById<IndicatorSeekBar>(R.id.roateSeekBar).setProgress(activity!!.imageEditor!!.rotateAngle.toFloat())
        // A name watermark (rows 1-3) takes the text colour flag, a picture watermark the image one.
        activity!!.isSelect = if (activity!!.imageEditor!!.watermarkPos <= 3) activity!!.imageEditor!!.watermarkTextColor != 0
            else activity!!.imageEditor!!.watermarkImageColor != 0
        // isSelect is set before this call, so fillWatermark sees it. For example, watermarkPos 2
        // with watermarkTextColor 0 gives false.
        activity!!.fillWatermark()
        // Only a positive framePos shows the frame view and loads that frame; 0 or below leaves
        // the frame view as it was.
        if (activity!!.imageEditor!!.framePos > 0) {
            activity!!.findViewById<AppCompatImageView>(R.id.imgeframe1).visibility = View.VISIBLE
            // onPostExecute already runs on the main thread, so runOnUiThread runs setFrame at
            // once.
            activity!!.runOnUiThread(object : Runnable {
                override fun run() {
                    activity!!.setFrame(activity!!.imageEditor!!.framePos)
                }
            })
        }
        activity!!.fillSticker()
        activity!!.fillTextSticker()
        // The dialog is closed only after the stickers and text stickers have been refilled.
        ProgressDialog.dismiss()
    }
}
