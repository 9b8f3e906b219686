package com.ixvavan.instazz.activities.dynamic

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.share.ShareImageActivity
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.dynamic.model.Category
import com.ixvavan.instazz.eventbus.Close
import com.ixvavan.instazz.eventbus.Discard
import com.ixvavan.instazz.eventbus.UpdateSticker
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.util.FileUtils
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.utilities.Constant
import com.iceteck.silicompressorr.SiliCompressor
import de.greenrobot.event.EventBus
import java.io.File

// Layout editor activity: renders the framed view to a bitmap for sharing, handles
// sticky EventBus events, and runs the background loading tasks.
class LayoutActivitySquare : BaseActivity(), BubbleInputDialog.CompleteCallBack, OnItemClick {

    private lateinit var mContext: Context

    private var overLayImag: String = ""

    private val itemList = ArrayList<Category>()

    /**
     * Only builds the path TEMPLATE_DIRECTORY/id/overLayImag (for id 12, ".../12/" plus the name);
     * the file's existence is never checked.
     */
    private fun getOverlayImageBitmap(id: Int): String {
        val path = Constant.TEMPLATE_DIRECTORY + "/" + id + "/" + overLayImag
        val mFile1 = File(path)
        var returnValue = mFile1.absolutePath
        return returnValue
    }

    private fun generateBitmap() {
        val frameRoot = findViewById<FrameLayout>(R.id.frameRoot)
        frameRoot.invalidate()
        frameRoot.postInvalidate()
        // The bitmap matches the frame's current size, so this must run after layout: createBitmap
        // throws on a zero width or height. A 1080x1080 frame at 4 bytes per pixel takes 4,665,600
        // bytes.
        val b =
            Bitmap.createBitmap(frameRoot.width, frameRoot.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        // draw() renders into the canvas synchronously, independent of the invalidate calls above.
        frameRoot.draw(c)
        val value = FileUtils.saveBitmapToLocal(b, this)

        // Nothing is shared when saving returns null.
        if (value != null) {
            val function: Intent.() -> Unit = {
                data =
                    ShareResultAction(value)
            }
            val intent = Intent(this, ShareImageActivity::class.java)
            intent.function()
            // A negative request code means no result is delivered back to onActivityResult.
            this.startActivityForResult(intent, -1, null)
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Sticky registration delivers the latest posted event of each type at once, so events
        // posted while paused still reach this screen on resume.
        EventBus.getDefault().registerSticky(this)
        val progressBarDialog = findViewById<ProgressBar>(R.id.progressBarDialog)
        val imageButton_share = findViewById<AppCompatTextView>(R.id.imageButton_share)
        progressBarDialog.visibility = View.GONE
        imageButton_share.visibility = View.VISIBLE
    }

    fun onEventMainThread(event: Close?) {
        if (event != null) {
            if (event.isClose == 1) {
                finish()
            }
        }
    }

    fun onEventMainThread(event: Discard?) {
        // Removing the sticky event keeps it from being delivered again at the next registerSticky
        // in onResume.
        EventBus.getDefault().removeStickyEvent(event)
        if (event != null) {
            if (event.isDiscard == 0) {
                finish()
            }
        }
    }

    fun onEventMainThread(event: UpdateSticker?) {
        EventBus.getDefault().removeStickyEvent(event)
        if (event != null) {
            stickerManage()
        }
    }


    inner class DataLoading : AsyncTask<Unit, Unit, String>() {

        /**
         * No background work; all loading happens in onPostExecute on the main thread.
         */
        override fun doInBackground(vararg params: Unit?): String {
            return ""
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            getDataFromDb()
            setView()
            // A null, empty or "-2" background colour adds no Background menu item; addPhoto runs
            // in every branch.
            if (temp.backgroundColor != null && temp.backgroundColor!!.isNotEmpty()) {
                if (temp.backgroundColor != "-2") {
                    itemList.add(
                        Category(
                            R.drawable.ic_menu_background, "Background", false
                        )
                    )
                    addPhoto()
                } else addPhoto()
            } else {
                addPhoto()
            }

            // Dismissed only after the views and menu items are set up.
            ProgressDialog.dismiss()
        }
    }

    inner class ComponentLoading : AsyncTask<Unit, Unit, String>() {

        override fun doInBackground(vararg params: Unit?): String {
            return ""
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // The init order is kept: views exist before listeners, the adapter and the sticker,
            // background and text panels use them.
            initViews()
            initAddsfullBack()
            registerListner()
            setAdapter()
            setListner()
            stickerInit()
            initBackgroundsView()
            initTextViews(0)
            initStrickersView()
            // Posting to frameRoot queues the runnable on the UI thread, so it runs after all the
            // init calls above have returned.
            findViewById<FrameLayout>(R.id.frameRoot).post(ComponentLoadedRunnable(this))
        }
    }

    /**
     * This mContext shadows the activity's mContext inside the task.
     */
    inner class ImageCompressionAsyncTask(var mContext: Context) :
        AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
            ProgressDialog.show(
                mContext,
                mContext.resources.getString(R.string.c_wait),
                mContext.resources.getString(R.string.c_loading)
            )
        }

        /**
         * params[0] is the source path and params[1] the output directory; the compressor returns
         * the compressed file's path.
         */
        override fun doInBackground(vararg params: String): String {
            return SiliCompressor.with(mContext)
                .compress(params[0], File(params[1]))
        }

        override fun onPostExecute(result: String?) {

            ProgressDialog.dismiss()
            // On a null or empty result the wait dialog is already gone and nothing is loaded.
            if (result != null && result.isNotEmpty()) {
                ProgressDialog.show(mContext, "Sticker", "Loading..")
                Glide.with(mContext).asBitmap()
                    .load(result).into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(
                            bitmap: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            try {
                                if (bitmap != null) {
                                    selectedImageView?.clearText()
                                    runOnUiThread {
                                        selectedImageView?.setImageBitmap(bitmap)

                                        // A bitmap with no known config is replaced by a mutable
                                        // ARGB_8888 copy.
                                        if (bitmap.config == null) {
                                            selectedImageView?.setImageBitmap(
                                                bitmap.copy(
                                                    Bitmap.Config.ARGB_8888,
                                                    true
                                                )
                                            )
                                        }
                                        selectedImageView?.isImageViewEntity = true
                                        selectedImageView?.setImageSourceUri("")
                                        // The source uri stays empty unless the gallery list holds
                                        // at least one item at mCurrentPos.
                                        if (itemListGallery.size > 0) {
                                            selectedImageView?.setImageSourceUri(itemListGallery[mCurrentPos].imagePath)
                                            selectedImageView?.setTag(R.id.imgViewTag, itemListGallery[mCurrentPos].imagePath)
                                        }
                                        ProgressDialog.dismiss()
                                        if (!DateUtils.isInstaCheck) {
                                            Rate.showRateDailog(mContext)
                                            DateUtils.daysUntilInstaAppaerent()
                                        }
                                    }
                                } else Toast.makeText(mContext, "Unexpected error", Toast.LENGTH_SHORT)
                                    .show()
                                ProgressDialog.dismiss()
                            } catch (e: OutOfMemoryError) {
                                ProgressDialog.dismiss()
                            }
                        }

                    })
            }


        }
    }

}
