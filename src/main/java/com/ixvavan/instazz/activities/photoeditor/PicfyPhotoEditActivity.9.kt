package com.ixvavan.instazz.activities.photoeditor

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.view.View
import android.widget.Gallery
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.sticker.StickerImageActivity
import com.ixvavan.instazz.adapters.StrikerCatListAdapter
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.custom.PhotoForeImageView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.model.urlObj
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.utilities.BlurBuilder
import com.ixvavan.instazz.utilities.Utils
import com.warkiz.widget.IndicatorSeekBar
import java.util.ArrayList

/**
 * Photo editing screen that hosts the sticker panels and builds the blurred background, and acts
 * as the callback for BubbleInputDialog.
 */
class PicfyPhotoEditActivity : BaseActivity(),
    BubbleInputDialog.CompleteCallBack {
    private var superWidth = 0
    private var superHeight = 0
    private var photoForeImageView: PhotoForeImageView? = null
    private var photoBackImageView: PhotoBackImageView? = null
    private var reltoolbar: RelativeLayout? = null
    private var strikerAdapter: StrikerCatListAdapter? = null
    private var rgStrikerTab: RadioGroup? = null
    private var strikerGallery: Gallery? = null
    private var hideStrikerView: ImageView? = null
    private var ivDeleteStriker: ImageView? = null
    private var ivdoneStriker: ImageView? = null
    private var stickerView: StickerView? = null
    private var urlfiles: Array<urlObj>? = null

    /**
     * Holds the last successful blur result; isPicBlurSet goes true at the same moment.
     */
    private var blurImagebitmap: Bitmap? = null
    private var isPicBlurSet = false
    public fun getStickerColorGallery(): Gallery? {
        return stickerColorGallery
    }

    public fun setStickerColorGallery(sticker: Gallery?) {
        stickerColorGallery = sticker
    }

    public fun getStrikerList(): ArrayList<StrikerCategory> {
        return strikerList
    }

    public fun setStrikerList(sk: ArrayList<StrikerCategory>) {
        strikerList = sk
    }

    private var strikerList = ArrayList<StrikerCategory>()
    private var rlStrikerColorMenu: RelativeLayout? = null

    public fun getRlStrikerColorMenu(): RelativeLayout? {
        return rlStrikerColorMenu
    }

    public fun setRlStrikerColorMenu(r: RelativeLayout?) {
        this.rlStrikerColorMenu = r
    }


    private var stickerColorGallery: Gallery? = null
    private var updateRequired = false

    public fun getUpdateRequired(): Boolean {
        return updateRequired
    }

    public fun setUpdateRequired(update: Boolean) {
        updateRequired = update
    }


    var isColor = false
    private var strikerArrayList: ArrayList<StrikerCategory>? = null

    public fun getStrikerArrayList(): ArrayList<StrikerCategory>? {
        return strikerArrayList
    }

    public fun setStrikerArrayList(st: ArrayList<StrikerCategory>?) {
        strikerArrayList = st
    }


    public fun getStrikerAdapter(): StrikerCatListAdapter? {
        return strikerAdapter
    }

    public fun setStrikerAdapter(ad: StrikerCatListAdapter?) {
        strikerAdapter = ad
    }


    public fun getLlStrikersStore(): LinearLayout? {
        return llStrikersStore
    }

    public fun setLlStrikersStore(st: LinearLayout?) {
        llStrikersStore = st
    }


    private var llStrikersStore: LinearLayout? = null
    private var sbStrikerOpacity: IndicatorSeekBar? = null

    public fun getSbStrikerOpacity(): IndicatorSeekBar? {
        return sbStrikerOpacity
    }

    public fun setSbStrikerOpacity(sb: IndicatorSeekBar?) {
        sbStrikerOpacity = sb
    }


    public fun getRgStrikerTab(): RadioGroup? {
        return rgStrikerTab
    }

    public fun setRgStrikerTab(rd: RadioGroup?) {
        rgStrikerTab = rd
    }

    public fun getStrikerGallery(): Gallery? {
        return strikerGallery
    }

    public fun setStrikerGallery(st: Gallery?) {
        strikerGallery = st
    }

    public fun getHideStrikerView(): ImageView? {
        return hideStrikerView
    }

    public fun setHideStrikerView(hi: ImageView?) {
        hideStrikerView = hi
    }

    public fun getIvDeleteStriker(): ImageView? {
        return ivDeleteStriker
    }

    public fun setIvDeleteStriker(iv: ImageView?) {
        ivDeleteStriker = iv
    }

    public fun getIvdoneStriker(): ImageView? {
        return ivdoneStriker
    }

    public fun setIvdoneStriker(iv: ImageView?) {
        ivdoneStriker = iv
    }


    public fun getUrlfiles(): Array<urlObj>? {
        return urlfiles
    }

    public fun setUrlfiles(urls: Array<urlObj>?) {
        urlfiles = urls
    }

    private fun openStickers() {
        val intent = Intent(this, StickerImageActivity::class.java)
        // Request code 2 is what onActivityResult receives when StickerImageActivity returns.
        startActivityForResult(intent, 2)
    }

    public fun closeStrikers(v: View?) {
        // Throws if reltoolbar has not been assigned yet.
        reltoolbar!!.visibility
        var stickerView = stickerView
        // Border and icons are turned off and redrawn before the panel is hidden, so the sticker
        // is not left showing selection handles.
        stickerView!!.showBorder = false
        stickerView.showIcons = false
        stickerView.invalidate()


        // The sticker panel is animated out and the main menu animated back in; both calls use
        // mode 1.
        val arrDeSub =
            arrayOf<View?>(findViewById<View?>(R.id_2.relStickerView))
        Utils.disableViewWithAnim(
            arrDeSub,
            1,
            this
        )

        val arrEnSub =
            arrayOf<View?>(findViewById<View?>(R.id_2.llMainMenu))
        Utils.enableViewWithAnim(
            arrEnSub,
            1,
            this
        )
    }

    public fun closeStickerColorView(v: View?) {
        reltoolbar!!.visibility
        var stickerView = stickerView
        stickerView!!.showBorder = false
        stickerView.showIcons = false
        stickerView.invalidate()


        // This id comes from com.picfy.indigrid.R rather than the app's own R class.
        val arrDeSub =
            arrayOf<View?>(findViewById<View?>(com.picfy.indigrid.R.id_2.relPhotoStickerColorView))
        Utils.disableViewWithAnim(
            arrDeSub,
            1,
            this
        )

        val arrEnSub =
            arrayOf<View?>(findViewById<View?>(R.id_2.llMainMenu))
        Utils.enableViewWithAnim(
            arrEnSub,
            1,
            this
        )
        // Unlike closeStrikers, this also makes linearMain visible again after the colour panel
        // closes.
        findViewById<View>(R.id_2.linearMain).visibility = View.VISIBLE
    }


    // Blurs a square center crop of the (optionally rotated) drawable and sets it as the back image
    private fun createBlurImages(progress: Int, resd: Drawable?, angle: Int) {
        try {
            // The blur runs off the UI thread; onPreExecute and onPostExecute run on the UI
            // thread, where the dialog and views can be touched.
            val blurAsyncTask: AsyncTask<Void, Void, Bitmap?> = object : AsyncTask<Void, Void, Bitmap?>() {
                var pd: ProgressDialog? = null
                protected override fun onPreExecute() {
                    pd = ProgressDialog(this@PicfyPhotoEditActivity)
                    pd!!.setMessage("Loading...")
                    pd!!.show()
                }

                protected override fun doInBackground(vararg params: Void?): Bitmap? {
                    var bitmap: Bitmap? = null
                    try {
                        // A null or non-BitmapDrawable fails this cast; the exception is caught
                        // below, null is returned and onPostExecute leaves the current background
                        // untouched.
                        var bmp = (resd as BitmapDrawable).bitmap
                        // Only positive angles rotate; zero or negative angles blur the bitmap in
                        // its given orientation.
                        if (angle > 0) {
                            val matrix = Matrix()
                            matrix.postRotate(angle.toFloat())
                            val bmpnew = Bitmap.createScaledBitmap(
                                bmp,
                                bmp.width,
                                bmp.height, true
                            )
                            // Rotating by an angle that is not a multiple of 90 enlarges the
                            // bounds, so the square crop below is taken from the rotated size, not
                            // the source size.
                            bmp = Bitmap.createBitmap(
                                bmpnew,
                                0,
                                0,
                                bmpnew.width,
                                bmpnew.height,
                                matrix,
                                true
                            )
                        }
                        val croppedBitmap: Bitmap?
                        croppedBitmap = if (bmp.width >= bmp.height) {
                            Bitmap.createBitmap(
                                bmp,
                                bmp.width / 2 - bmp.height / 2,
                                0,
                                bmp.height,
                                bmp.height
                            )
                        } else {
                            Bitmap.createBitmap(
                                bmp,
                                0,
                                bmp.height / 2 - bmp.width / 2,
                                bmp.width,
                                bmp.width
                            )
                        }
                        // The progress value is passed through to BlurBuilder unchanged as the
                        // blur strength.
                        bitmap = BlurBuilder.doBlur(
                            croppedBitmap,
                            progress,
                            false
                        )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    return bitmap
                }

                protected override fun onPostExecute(bmp: Bitmap?) {
                    try {
                        // Dismissed before the result is checked, so the dialog also closes when
                        // blurring failed and bmp is null.
                        if (pd != null && pd!!.isShowing()) pd!!.dismiss()
                        if (bmp != null) {
                            // The blur flag and bitmap are recorded only after a blur succeeds.
                            isPicBlurSet = true
                            blurImagebitmap = bmp
                            // These static flags select blur over pixelate as the background mode
                            // for every PhotoBackImageView.
                            PhotoBackImageView.LAYOUTBACKGROUND_PIXELAT =
                                0
                            PhotoBackImageView.LAYOUTBACKGROUND_BLUR =
                                1
                            // Both views get the same scaled bitmap so the back and fore layers
                            // stay in step.
                            val scaledBp = scaleCenterCrop(
                                bmp,
                                superHeight,
                                superWidth
                            )
                            photoBackImageView!!.setBackBlurImage(scaledBp)
                            photoForeImageView!!.setBackBlurImage(scaledBp)
                            System.gc()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            blurAsyncTask.execute()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
