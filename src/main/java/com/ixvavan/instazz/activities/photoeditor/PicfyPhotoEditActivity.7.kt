package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.crop.CropActivity
import com.ixvavan.instazz.activities.editeffect.PhotoEditEffectActivity
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.custom.PhotoForeImageView
import com.ixvavan.instazz.custom.PhotoMagicView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.filter.FilterHelper
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Utils
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Random

// Photo editor screen: sets up the effects panel and the basic editing menu, and holds the
// flip, reset, crop and effect actions.
class PicfyPhotoEditActivity : BaseActivity(),
    BubbleInputDialog.CompleteCallBack {

    private lateinit var rMain: RelativeLayout

    private lateinit var selectedItems: ArrayList<String>
    private lateinit var photoBackImageView: PhotoBackImageView
    private lateinit var photoForeImageView: PhotoForeImageView

    private lateinit var filterlin: LinearLayout


    private lateinit var editSeekBar: IndicatorSeekBar
    private lateinit var filterOpecitySeek: IndicatorSeekBar
    private var filterPath: String? = null

    private var photoEditView = ArrayList<PhotoMagicView>()
    private var superHeight: Int = 0
    private var superWidth: Int = 0
    private lateinit var originalBitmaps: Array<Bitmap>
    private lateinit var originalBitmaps1: Array<Bitmap?>

    private var filterHelper: FilterHelper? = null

    private fun initEffectsView() {
        filterlin = findViewById<View>(com.picfy.indigrid.R.id.filterlin) as LinearLayout
        filterOpecitySeek = findViewById<View>(com.picfy.indigrid.R.id.sbFilterOpacity) as IndicatorSeekBar
        filterlin.visibility = View.GONE


        filterHelper = FilterHelper(this, rMain)
        // Set before any filter callback can run, so effects are built at the editor's size.
        filterHelper!!.setSuperWidth(superWidth)
        filterHelper!!.setSuperHeight(superHeight)

        filterHelper!!.setFilterBottomInterface(object : FilterHelper.FilterBottomInterface {

            override fun onBottomItemClickListener(pos: Int) {
                val intent = Intent(this@PicfyPhotoEditActivity, StoreActivity::class.java)
                intent.putExtra("STORE", 1)
                // Request code 100 marks the return from the store opened from the filter list.
                startActivityForResult(intent, 100)
            }

            override fun onBottomItemClickListenerStyle(pos: Int) {
            }
        })

        filterHelper!!.setFilterInterface(object :
            FilterHelper.FilterInterface {
            override fun onEffectItemClickListener(i: Int, s: String) {
                try {
                    // Index 0 is the "no filter" entry: it puts back the unfiltered bitmap instead
                    // of applying an effect.
                    if (i > 0) {

                        // The opacity bar appears only once a real filter has been picked.
                        if (filterlin.visibility == View.GONE)
                            filterlin.visibility = View.VISIBLE
                        try {
                            setFilterPath(s)
                            // The filter is always built from the unfiltered bitmap at the current
                            // opacity, so picking a new filter replaces the old one rather than
                            // stacking on it.
                            applyEffectOpicityBitmap(
                                this@PicfyPhotoEditActivity,
                                originalBitmaps[ACTIVE], getFilterPath(),
                                filterOpecitySeek.progress
                            )

                        } catch (e: OutOfMemoryError) {
                            // An out-of-memory error here leaves the current image shown
                            // unchanged.
                            e.printStackTrace()
                        } catch (e: IndexOutOfBoundsException) {
                            e.printStackTrace()
                        }

                    } else {
                        if(photoEditView.size>0) {
                            photoEditView.get(ACTIVE).replaceDrawable(
                                originalBitmaps[ACTIVE],
                                resources
                            )
                            // originalBitmaps1 holds what is currently shown; crop and edit export
                            // from it, so it must follow every change to the view.
                            originalBitmaps1[ACTIVE] = originalBitmaps[ACTIVE]
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }

            }

        })
        filterOpecitySeek.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {

            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                try {
                    // Progress 0 restores the unfiltered bitmap instead of applying the filter at
                    // zero opacity.
                    if (seekBar.progress > 0) {

                        if (ACTIVE != -1)
                            applyEffectOpicityBitmap(
                                this@PicfyPhotoEditActivity,
                                originalBitmaps[ACTIVE], getFilterPath(), seekBar.progress
                            )

                    } else {
                        photoEditView.get(ACTIVE).replaceDrawable(
                            originalBitmaps[ACTIVE],
                            resources
                        )
                        originalBitmaps1[ACTIVE] = originalBitmaps[ACTIVE]
                    }
                } catch (e: Exception) {
                    e.message
                }

            }

        })

    }

    private fun setBasicMenu() {
        val editReset = findViewById<View>(R.id.txt_edit_reset) as LinearLayout
        val editVflip = findViewById<View>(R.id.txt_edit_vflip) as LinearLayout
        val editHflip = findViewById<View>(R.id.txt_edit_hflip) as LinearLayout
        val editShadow = findViewById<View>(R.id.txt_edit_shadow) as LinearLayout
        val editRotate = findViewById<View>(R.id.txt_edit_rotate) as LinearLayout
        val effect = findViewById<View>(R.id.txt_Effect) as LinearLayout
        val edit = findViewById<View>(R.id.txt_edit) as LinearLayout
        val txt_edit_crop = findViewById<View>(R.id.txt_edit_crop) as LinearLayout

        // Shadow is hidden, but its handler below is still wired up.
        editShadow.visibility = View.GONE

        txt_edit_crop.setOnSafeClickListener {
            startCropping()
        }
        edit.setOnSafeClickListener {
            startEditEffect()
        }
        effect.setOnSafeClickListener {

            openEffectLayout()


        }
        editReset.setOnSafeClickListener {
            reset()
        }
        editVflip.setOnSafeClickListener {
            VFlipImage()
        }
        editHflip.setOnSafeClickListener {
            HFlipImage()
        }
        editShadow.setOnSafeClickListener {
            // Guards against an empty view list before indexing with ACTIVE.
            if (photoEditView.size > 0) {
                photoEditView.get(ACTIVE).setSHADOW()
            }
        }

        editRotate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    photoEditView.get(ACTIVE).rotateImage()

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        })
    }

    private fun startCropping() {
        if (ACTIVE != -1) {
            val bitmap: Bitmap = originalBitmaps1[ACTIVE]!!
            val bs: ByteArrayOutputStream = ByteArrayOutputStream()
            // Only the file name goes into the Intent; the bitmap itself travels as bytes in an
            // app-private file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs)
            val b = bs.toByteArray()
            File(Constant.TEMP_DIRECTORY).mkdirs()
            val someRandomGenerator: Random = Random()
            // nextInt() can be negative, giving names like "SomeName_-42". MODE_PRIVATE overwrites
            // any file that already has the name.
            val picname = "SomeName_" + someRandomGenerator.nextInt() + Constant.PNG
            try {
                val fou = openFileOutput(picname, Context.MODE_PRIVATE)
                fou.write(b)
                fou.close()
                val i = Intent(this@PicfyPhotoEditActivity, CropActivity::class.java)
                i.putExtra(Constant.PICNAME, picname)
                // Crop and edit-effect both use request code 201, so the code alone cannot tell
                // their results apart.
                startActivityForResult(i, 201)
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    private fun HFlipImage() {
        try {
            // At 90 or 270 degrees the image's own axes are swapped on screen, so a horizontal
            // flip as the user sees it is a vertical flip of the image. The angle must equal 90.0f
            // or 270.0f exactly; any other value, such as -90, takes the plain branch.
            if (photoEditView.get(ACTIVE).mImage.angle == 90.0f || photoEditView.get(ACTIVE).mImage.angle == 270.0f) {
                photoEditView.get(ACTIVE).VFlip()
            } else {
                photoEditView.get(ACTIVE).HFlip()
            }

        } catch (e: Exception) {
            e.message
        }

    }

    private fun VFlipImage() {
        try {
            // Mirrors HFlipImage: at 90 or 270 degrees a vertical flip on screen is a horizontal
            // flip of the image.
            if (photoEditView.get(ACTIVE).mImage.angle == 90.0f || photoEditView.get(ACTIVE).mImage.angle == 270.0f) {
                photoEditView.get(ACTIVE).HFlip()
            } else {
                photoEditView.get(ACTIVE).VFlip()
            }

        } catch (e: Exception) {
            e.message
        }

    }

    private fun reset() {
        try {

            // Reset reloads the photo from its file path, which drops every flip, rotation and
            // filter.
            val bmp1 = BitmapFactory.decodeFile(selectedItems[ACTIVE])

            val bitmap: Bitmap? = resize(bmp1)

            // This slot is keyed by the view's bitmapCode, not by ACTIVE. A null bitmap still
            // overwrites the slot but leaves the view unchanged.
            originalBitmaps1[photoEditView[ACTIVE].bitmapCode] = bitmap

            if (bitmap != null) {

                photoEditView.get(ACTIVE).addImage(
                    bitmap,
                    resources,
                    1
                )
                photoBackImageView.setBackcolor(Color.WHITE)
                photoForeImageView.setBackcolor(Color.WHITE)

                editSeekBar.setProgress(100f)
                // setSHADOW is called only while shadow is set, so after a reset the shadow is
                // off.
                if (photoEditView.get(ACTIVE).shadow) {
                    photoEditView.get(ACTIVE).setSHADOW()
                }

            }


        } catch (e: Exception) {
            e.message
        }

    }

    private fun startEditEffect() {
        if (ACTIVE != -1) {
            val bitmap: Bitmap = originalBitmaps1[ACTIVE]!!
            val bs: ByteArrayOutputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs)
            val b = bs.toByteArray()
            File(Constant.TEMP_DIRECTORY).mkdirs()
            val someRandomGenerator: Random = Random()
            val picname = "SomeName_" + someRandomGenerator.nextInt() + Constant.PNG
            try {
                val fou = openFileOutput(picname, Context.MODE_PRIVATE)
                fou.write(b)
                fou.close()
                val i = Intent(this@PicfyPhotoEditActivity, PhotoEditEffectActivity::class.java)
                i.putExtra(Constant.PICNAME, picname)
                startActivityForResult(i, 201)
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }


    private fun openEffectLayout() {
        Utils.disableViewWithAnim(
            arrayOf<View>(
                findViewById(R.id.relEditView)
            ), 1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View>(
                findViewById(R.id.relEffectView)
            ), 1, this
        )


    }

    fun closeEfffectLayout(v: View) {

        // Hiding the opacity bar here means it stays hidden on the next open until a filter is
        // chosen.
        if (filterlin.visibility == View.VISIBLE)
            filterlin.visibility = View.GONE
        Utils.disableViewWithAnim(
            arrayOf<View>(
                findViewById(R.id.relEffectView)
            ), 1, this
        )
        Utils.enableViewWithAnim(
            arrayOf<View>(
                findViewById(R.id.relEditView)
            ), 1, this
        )

    }


    companion object {

        /**
         * Index of the photo every action here works on, shared by all instances; -1 means no
         * photo is active, which crop, edit and opacity check before use.
         */
        @JvmField
        var ACTIVE = 0

    }
}
