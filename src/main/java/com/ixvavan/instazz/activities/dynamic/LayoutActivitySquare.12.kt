package com.ixvavan.instazz.activities.dynamic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.dynamic.model.ImagePath
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.model.Dimension
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.template.PhotoForeTemplateImageView
import com.ixvavan.instazz.template.templatemodel.Template
import com.ixvavan.instazz.util.BlurTransformation
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.util.loadImageFlat
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Utils
import java.io.File

/**
 * Activity for square layout templates: fills photo slots, stickers and the template background
 * from results returned by other screens.
 */
class LayoutActivitySquare : BaseActivity(), BubbleInputDialog.CompleteCallBack, OnItemClick {

    private var mContext: Context? = null
    private var selectedItems: ArrayList<ImagePath>? = null
    private var imageViewArray = ArrayList<ImageView>()
    private var isBlurVisibal: Boolean = false
    private val imagePlusAdd = ArrayList<TextView>()
    private var r: Double = 0.0
    private var g: Double = 0.0
    private var b: Double = 0.0
    private var a: Double = 0.0
    private var serverWidth: Double = 0.0
    private var serverHeight: Double = 0.0

    private lateinit var maskid: List<String>
    private lateinit var textid: List<String>
    private lateinit var temp: Template
    private var view: View? = null
    lateinit var stickerBitmap: Bitmap

    private var selectedNo: Int = 0

    @SuppressLint("ResourceType")
    private fun checkBGOverlay(): Boolean {
        return when (selectedNo) {
            110 -> true
            307 -> true
            else -> false
        }
    }

    /**
     * Both maskid and textid must be initialized before this call, or the lateinit access throws;
     * each part is laid out only when its id list is non-empty.
     */
    private fun setView() {
        if (maskid.size > 0) {
            setMask(serverWidth, serverHeight)
        }
        if (textid.size > 0) {
            setTexts(serverWidth, serverHeight)
        }
    }

    /**
     * Set the background color
     */
    private fun setBackGroundColor() {
        // When the value is "-2" nothing is parsed and the current colors are kept.
        if (temp.backgroundColor != "-2") {
            // Fewer than four fields or a non-numeric field throws and is swallowed here, so no
            // view changes; any fields parsed before the failure stay in r, g, b and a.
            try {

                val backgroundColor = temp.backgroundColor
                // The color string holds four whitespace-separated fractions, r g b a, each scaled
                // by 255 and truncated. For example, "1 0.5 0 1" gives argb(255, 255, 127, 0),
                // since 0.5 * 255 = 127.5 becomes 127.
                val array = backgroundColor.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                r = java.lang.Double.valueOf(array[0].trim { it <= ' ' })
                g = java.lang.Double.valueOf(array[1].trim { it <= ' ' })
                b = java.lang.Double.valueOf(array[2].trim { it <= ' ' })
                a = java.lang.Double.valueOf(array[3].trim { it <= ' ' })
                Utils.Log("backgroundcolor", backgroundColor)
                r *= 255.0
                g *= 255.0
                b *= 255.0
                a *= 255.0
                // For selectedNo 1302 the components are still parsed and stored, but no view is
                // recolored.
                if (selectedNo != 1302) {
                    findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).backcolor = Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
                    findViewById<PhotoForeTemplateImageView>(R.id.ivPhotoForegroundView)
                            .backcolor = Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
                    findViewById<FrameLayout>(R.id.frameRoot).setBackgroundColor(Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt()))
                    val cardView = findViewById<CardView>(R.id.cardView)
                    cardView.radius = 4f
                }


            } catch (e: Exception) {
                e.message
            }

        }
    }

    /**
     * On receiving a selected photo, picked stickers or an image to compress
     */

    @SuppressLint("SdCardPath")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            var positionselected: Int?
            var filepath: String?
            when (requestCode) {
                204 -> try {
                    filepath = data?.getStringExtra(ConstantUtil.CAP_GAL_PATH)
                    positionselected = data?.getIntExtra(Constant.POS, 0)
                    if (filepath != null) {
                        // updateSticker runs when either the vertical or the horizontal view is
                        // visible.
                        if ((findViewById<View>(R.id.vertical)).visibility != View.VISIBLE) {
                            if ((findViewById<View>(R.id.horizontal)).visibility == View.VISIBLE) {
                                updateSticker()
                            }
                        } else {
                            updateSticker()
                        }
                        gridHide()
                        // Once filepath is non-null, data is non-null and the position defaults to
                        // 0. It must be a valid index into selectedItems, imagePlusAdd and
                        // imageViewArray, because only NullPointerException and OutOfMemoryError
                        // are caught here.
                        positionselected?.let {
                            if (selectedItems!!.size > 0) {
                                selectedItems!![it] = ImagePath(filepath, true)
                                // The blurred background is reloaded from the new photo only when
                                // blur is on and selectedNo is neither 18 nor 20.
                                if (selectedNo != 18 && selectedNo != 20) {
                                    if (isBlurVisibal) {
                                        Glide.with(this)
                                                .asBitmap()
                                                .load(filepath)
                                                .transform(BlurTransformation(this))
                                                .into(object : SimpleTarget<Bitmap>() {
                                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                        findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).backBlurImage = resource
                                                    }

                                                    override fun onLoadCleared(placeholder: Drawable?) {

                                                    }
                                                })
                                    }
                                }
                            }
                            imagePlusAdd[it].visibility = View.GONE
                            loadImageFlat(this, filepath, imageViewArray[it])
                            imageViewArray[it].scaleX = 1.5f
                            imageViewArray[it].scaleY = 1.5f
                        }


                    } else {
                        setMessage(mContext!!.resources.getString(R.string.toast_cannot_retrieve_selected_image))
                    }
                } catch (nullPointerException: NullPointerException) {
                    nullPointerException.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.message
                }

                Constant.STICKER_INTENT -> try {
                    val picpath = data!!.extras!!.getStringArrayList(Constant.PICSTICKERPATH)
                    gridHide()
                    ProgressDialog.show(mContext, "Sticker", "Loading..")
                    picpath!!.let {
                        if (it.size > 0) {
                            for (i in it.indices) {
                                if (picpath[i].isEmpty()) {
                                    continue
                                } else {
                                    // Each non-empty path is parsed as a URI and its path part is
                                    // loaded as a file. Empty entries are skipped but still use up
                                    // their index, so i keeps matching the position in the
                                    // returned list.
                                    val videoUri = Uri.parse(picpath[i])
                                    val mVideoPath = File(videoUri.path!!)
                                    // Loading is asynchronous. The loop, the border and icon flags
                                    // and the dismiss below all run before the stickers are added.
                                    Glide.with(mContext!!).load(mVideoPath.absolutePath)
                                            .into(object : CustomTarget<Drawable>(150, 150) {
                                                override fun onResourceReady(resource: Drawable, glideAnimation: Transition<in Drawable>?) {
                                                    val sticker = DrawableSticker(resource)
                                                    findViewById<StickerView>(R.id.sticker_view).addSticker(sticker, i)
                                                }

                                                override fun onLoadCleared(placeholder: Drawable?) {

                                                }
                                            })

                                }
                            }
                            findViewById<StickerView>(R.id.sticker_view).isShowBorder = true
                            findViewById<StickerView>(R.id.sticker_view).isShowIcons = true
                            findViewById<StickerView>(R.id.sticker_view).invalidate()
                            ProgressDialog.dismiss()
                        }
                    }
                } catch (nullPointerException: NullPointerException) {
                    nullPointerException.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.message
                }

                1 -> try {
                    val capGalItem = data?.getStringExtra(ConstantUtil.CAP_GAL_PATH)
                    if (capGalItem != null && capGalItem.isNotEmpty()) {
                        // mkdirs returns false when the folder already exists, so the isDirectory
                        // check lets an existing folder through as well.
                        val SAVE_EMOJI_FOLDER_PATH = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).toString() + "/Silicompressor/images"
                        val storageDir = File(SAVE_EMOJI_FOLDER_PATH)
                        val success = storageDir.mkdirs()
                        if (success || storageDir.isDirectory) {
                            // Arguments are the source image path and the output directory.
                            ImageCompressionAsyncTask(this).execute(capGalItem, storageDir.absolutePath)
                        }

                    }
                } catch (nullPointerException: NullPointerException) {
                    ProgressDialog.dismiss()
                } catch (e: OutOfMemoryError) {
                    e.message
                    ProgressDialog.dismiss()
                }

                405 -> try {
                    filepath = data?.getStringExtra(Constant.PATH)
                    positionselected = data?.getIntExtra(Constant.POS, 0)
                    if (filepath != null) {

                        if ((findViewById<View>(R.id.vertical)).visibility != View.VISIBLE) {
                            if ((findViewById<View>(R.id.horizontal)).visibility == View.VISIBLE) {
                                updateSticker()
                            }
                        } else {
                            updateSticker()
                        }
                        gridHide()
                        positionselected?.let {
                            if (selectedItems!!.size > 0) {
                                // Unlike request 204, this path never refreshes the blurred
                                // background.
                                selectedItems!![it] = ImagePath(filepath, true)
                            }
                            imagePlusAdd[it].visibility = View.GONE
                            loadImageFlat(this, filepath, imageViewArray[it])
                            imageViewArray[it].scaleX = 1.5f
                            imageViewArray[it].scaleY = 1.5f
                        }
                    } else {
                        setMessage(mContext!!.resources.getString(R.string.toast_cannot_retrieve_selected_image))
                    }
                } catch (nullPointerException: NullPointerException) {
                    nullPointerException.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.message
                }

            }
        }
    }

    private fun galleryAddPic(imagePath: String) {
        // Asks the media scanner to index the file so it appears in gallery apps.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val file = File(imagePath)
        val contentUri = Uri.fromFile(file)
        mediaScanIntent.data = contentUri
        sendBroadcast(mediaScanIntent)
    }

    private fun resizestickers(bitmap: Bitmap, value: Int): Bitmap {
        return try {
            val old = Dimension(bitmap.width, bitmap.height)
            // The target size comes from Utils.getScaledDimension with a 150x150 bound. If
            // anything throws, the original bitmap is returned unscaled.
            val dm = Utils.getScaledDimension(old, Dimension(150, 150))
            Bitmap.createScaledBitmap(bitmap, dm.width, dm.height, true)
        } catch (e: Exception) {
            e.printStackTrace()
            bitmap
        }
    }

}
