package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.adapters.rotate.RotateAdapter
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.custom.TouchImageView
import com.ixvavan.instazz.draft.ImageEditor
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.util.AppUtils
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface, MainMenuClickInterface,
    View.OnClickListener, BubbleInputDialog.CompleteCallBack {
    private var mainMenuModel: MainMenuModel? = null

    var mContext: Context? = null
    /**
     * Toggle states for the H-Flip and V-Flip buttons; false means not yet applied.
     */
    private var hflip = false
    private var vflip = false
    private var elevaltion = false
    private var imageEditor: ImageEditor? = null
    private val rotateList: ArrayList<MainMenuModel> = ArrayList()
    private var rotateAdapter: RotateAdapter? = null
    private var originalBitmap: Bitmap? = null
    private var resizeBitmap: Bitmap? = null

    /**
     * initialized rotate list and rotate adapter
     */
    private fun setAdapterRotate() {


        // Rotate
        this.mainMenuModel = MainMenuModel(
            R.drawable.menu_rotate,
            getStringFromId(R.string.txt_edit_rotate),
            getStringFromId(R.string.txt_edit_rotate),
            false
        )
        // The order of adds fixes adapter positions: Rotate 0, H-Flip 1, V-Flip 2, Reset 3. The
        // field is reused, so it ends up holding the Reset item.
        rotateList.add(mainMenuModel!!)

        // HFlip
        this.mainMenuModel = MainMenuModel(
            R.drawable.menu_hfilp,
            getStringFromId(R.string.txt_edit_hflip),
            getStringFromId(R.string.txt_edit_hflip),
            false
        )
        rotateList.add(mainMenuModel!!)

        // Vflip
        this.mainMenuModel = MainMenuModel(
            R.drawable.menu_vfilp,
            getStringFromId(R.string.txt_edit_vflip),
            getStringFromId(R.string.txt_edit_vflip),
            false
        )
        rotateList.add(mainMenuModel!!)

        // Reset
        this.mainMenuModel = MainMenuModel(
            R.drawable.menu_reset,
            getStringFromId(R.string.txt_edit_reset),
            getStringFromId(R.string.txt_edit_reset),
            false
        )
        rotateList.add(mainMenuModel!!)

        rotateAdapter = RotateAdapter(mContext, rotateList, object :
            com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
            override fun onMainMenuItemClick(i: Int) {
                // Assumes the adapter reports positions inside rotateList; i indexes rotateList
                // directly below.
                if (rotateAdapter!!.itemCount > 0) {
                    rotateAdapter!!.update(i)
                    // The clicked position is recorded before any branch runs, whichever tag
                    // matched.
                    imageEditor!!.setMemeCordinate(i)

                    // Dispatch matches each item's tag against these literal strings, so tags must
                    // equal them exactly. A tag matching none still gets the highlight update and
                    // setMemeCordinate.
                    when (rotateList[i].tag) {
                        "Rotate" -> {
                            // Each branch sets exactly one of the five editor flags to 1 and
                            // clears the other four.
                            rotateImage()
                            imageEditor!!.setIsRotate(1)
                            imageEditor!!.setIsShadow(0)
                            imageEditor!!.sethFlip(0)
                            imageEditor!!.setvFlip(0)
                            imageEditor!!.setReset(0)
                        }
                        "H-Flip" -> {
                            imageEditor!!.setIsRotate(0)
                            imageEditor!!.setIsShadow(0)
                            imageEditor!!.sethFlip(1)
                            imageEditor!!.setvFlip(0)
                            imageEditor!!.setReset(0)
                            // Alternates per press: first press mirrors originalBitmap left to
                            // right (type 2), second press hands back to setImageViewRoate.
                            if (!hflip) {
                                findViewById<TouchImageView>(R.id.ivImageBackground).setImageBitmap(
                                    flip(originalBitmap!!, 2)
                                )
                                hflip = true
                            } else {
                                setImageViewRoate()
                                hflip = false
                            }
                        }
                        "V-Flip" -> {
                            imageEditor!!.setIsRotate(0)
                            imageEditor!!.setIsShadow(0)
                            imageEditor!!.sethFlip(0)
                            imageEditor!!.setvFlip(1)
                            imageEditor!!.setReset(0)
                            // Alternates between rotateImage(180F) and rotateImage(0F) on
                            // successive presses.
                            if (!vflip) {
                                vflip = true

                                rotateImage(180F)
                            } else {
                                vflip = false
                                rotateImage(0F)
                            }
                        }
                        "Reset" -> {
                            imageEditor!!.setIsRotate(0)
                            imageEditor!!.setIsShadow(0)
                            imageEditor!!.sethFlip(0)
                            imageEditor!!.setvFlip(0)
                            imageEditor!!.setReset(1)
                            rotateImage(0F)
                        }
                        "Shadow" -> {
                            imageEditor!!.setIsRotate(0)
                            imageEditor!!.setIsShadow(1)
                            imageEditor!!.sethFlip(0)
                            imageEditor!!.setvFlip(0)
                            imageEditor!!.setReset(0)

                            // elevaltion decides whether resizeBitmap is shown with the drop
                            // shadow from getDropShadow3 or without it.
                            if (elevaltion) {
                                findViewById<TouchImageView>(R.id.ivImageBackground).setImageBitmap(
                                    AppUtils.getDropShadow3(
                                        resizeBitmap
                                    )
                                )
                                elevaltion = true
                            } else {
                                findViewById<TouchImageView>(R.id.ivImageBackground).setImageBitmap(
                                    resizeBitmap
                                )
                                elevaltion = false
                            }

                        }
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.rvRotate).itemAnimator = DefaultItemAnimator()
        (findViewById<RecyclerView>(R.id.rvRotate).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(
            true
        )

        findViewById<RecyclerView>(R.id.rvRotate).adapter = rotateAdapter
        // The seek bar listener is attached only after the rotate list and adapter are set up.
        setRoateSeekbar()
    }

    /**
     * Mirrors the bitmap: type 1 flips vertically, any other type horizontally.
     */
    fun flip(source: Bitmap, type: Int): Bitmap {
        val matrix = Matrix()
        // A -1 scale on one axis mirrors that axis. createBitmap keeps the output at the source
        // size, so a 100x50 source stays 100x50.
        if (type == 1) matrix.preScale(1f, -1f) else matrix.preScale(-1f, 1f)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, false)
    }

    /**
     * Rotate SeekBar
     */

    private fun setRoateSeekbar() {
        var seekBar = findViewById<IndicatorSeekBar>(R.id.roateSeekBar)
        seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // Called on every progress change while dragging. progressFloat is passed
                // unchanged to rotateImage.
                rotateImage(seekParams.progressFloat)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
            }
        })
    }
}
