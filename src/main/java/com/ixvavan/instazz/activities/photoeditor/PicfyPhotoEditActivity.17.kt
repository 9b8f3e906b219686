package com.ixvavan.instazz.activities.photoeditor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.os.AsyncTask
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.eventbus.UpdateSticker
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.mainmenu.MainMenuAdapter
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.utilities.SharePref
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.watermark.FullBottomSheetDialogFragment
import de.greenrobot.event.EventBus
import java.util.ArrayList

class PicfyPhotoEditActivity : BaseActivity(),
    BubbleInputDialog.CompleteCallBack {
    private var mContext: Context? = null
    private var mainMenu: RecyclerView? = null
    private val mainMenuModelList: MutableList<MainMenuModel> = ArrayList()
    private var mainMenuAdapter: MainMenuAdapter? = null
    private var mainMenuModel: MainMenuModel? = null
    private var click = false
    private var premium = false
    private var selectedItems: ArrayList<String>? = null
    var menuClickInterface: MainMenuClickInterface? = null

    /**
     * Entries are appended without clearing the list, so a second call would duplicate every menu
     * item. Their order here is the order shown in the menu.
     */
    private fun setMainmenu() {
        mainMenuModel = MainMenuModel(
            R.drawable.manu_addimage,
            "ChangeImage",
            "Change",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(
            R.drawable.menu_canvas,
            "Canvas",
            "Canvas",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)

        // The frame menu is only offered for non-premium users with more than one picked image
        if (!premium && selectedItems!!.size != 1) {
            mainMenuModel = MainMenuModel(
                R.drawable.menu_layout,
                "Frame",
                "Frame",
                false
            )
            mainMenuModelList.add(mainMenuModel!!)
        }
        mainMenuModel = MainMenuModel(
            R.drawable.menu_adjust,
            "Adjust",
            "Adjust",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(
            R.drawable.menu_background,
            "BG",
            "BG",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(
            R.drawable.menu_text,
            "Text",
            "Text",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(
            R.drawable.menu_stickers,
            "Sticker",
            "Sticker",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(
            R.drawable.ic_watermark,
            "Watermark",
            "Watermark",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)
        mainMenu = findViewById<View>(com.picfy.indigrid.R.id.listMainmenu) as RecyclerView
        mainMenuAdapter = MainMenuAdapter(this, mainMenuModelList, menuClickInterface)
        val gridLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mainMenu!!.layoutManager = gridLayoutManager
        mainMenu!!.itemAnimator = DefaultItemAnimator()
        (mainMenu!!.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = true
        mainMenu!!.adapter = mainMenuAdapter
    }

    private fun watermarkDialog() {

        val bottomSheetDialog = FullBottomSheetDialogFragment()
        // show() commits its transaction later, so the listener set on the next line is in place
        // before any click can arrive.
        bottomSheetDialog.show(supportFragmentManager, "watermark")
        bottomSheetDialog.setListner(object : FullBottomSheetDialogFragment.onItemClick {
            // s is ignored when null or empty. i picks the layout: 0 hides all overlays, 1 and 2
            // show ln1 without or with tvPicfy, 3 shows ln2. Any other i is an index into
            // listofWatermark and must be in range. z picks white over black.
            override fun click(s: String?, i: Int, z: Boolean) {
                if (s == null || s.length == 0) {
                    return
                }
                // If ivImage is missing, the watermark layout is not in this screen, so the
                // lookups below with !! would fail.
                if (findViewById<View?>(R.id.ivImage) == null) {
                    return
                }

                if (i == 0) {
                    findViewById<View?>(R.id.rvWatermark)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln1)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln2)!!.visibility = View.GONE
                } else if (i == 1) {
                    findViewById<View?>(R.id.rvWatermark)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln1)!!.visibility = View.VISIBLE
                    findViewById<View?>(R.id.ln2)!!.visibility = View.GONE
                    findViewById<View?>(R.id.tvPicfy)!!.visibility = View.GONE
                    fillValue(z)
                } else if (i == 2) {
                    findViewById<View?>(R.id.rvWatermark)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln1)!!.visibility = View.VISIBLE
                    findViewById<View?>(R.id.ln2)!!.visibility = View.GONE
                    findViewById<View?>(R.id.tvPicfy)!!.visibility = View.VISIBLE
                    fillValue(z)
                } else if (i == 3) {
                    findViewById<View?>(R.id.rvWatermark)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln1)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln2)!!.visibility = View.VISIBLE
                    fillValue(z)
                } else {
                    findViewById<View?>(R.id.ln1)!!.visibility = View.GONE
                    findViewById<View?>(R.id.ln2)!!.visibility = View.GONE
                    findViewById<View?>(R.id.rvWatermark)!!.visibility = View.VISIBLE
                    (findViewById<View>(R.id.ivImage) as AppCompatImageView).setImageResource(
                        Utils.listofWatermark(applicationContext)[i].drawableResource
                    )
                    if (z) {
                        (findViewById<View>(R.id.ivImage) as AppCompatImageView).setColorFilter(
                            applicationContext.resources.getColor(
                                android.R.color.white
                            )
                        )
                    } else {
                        (findViewById<View>(R.id.ivImage) as AppCompatImageView).setColorFilter(
                            applicationContext.resources.getColor(
                                android.R.color.black
                            )
                        )
                    }
                }
            }
        })
    }

    /**
     * Applies the saved name to both text rows. isSelect picks white or black text and shows v or
     * v2, so exactly one of the two is visible afterwards.
     */
    private fun fillValue(isSelect: Boolean) {
        val name = SharePref.getInstance(mContext).name
        (findViewById<View>(R.id.tvItemName) as AppCompatTextView).text = name
        (findViewById<View>(R.id.tvItemName2) as AppCompatTextView).text = name

        if (isSelect) {
            (findViewById<View>(R.id.tvItemName) as AppCompatTextView).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
            (findViewById<View>(R.id.tvItemName2) as AppCompatTextView).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
            (findViewById<View>(R.id.tvPicfy) as AppCompatTextView).setTextColor(Color.parseColor("#FFFFFF"))
            (findViewById<View>(R.id.tvPicfy2) as AppCompatTextView).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<View?>(R.id.v)!!.visibility = View.VISIBLE
            findViewById<View?>(R.id.v2)!!.visibility = View.GONE
        } else {
            (findViewById<View>(R.id.tvItemName) as AppCompatTextView).setTextColor(
                Color.parseColor(
                    "#000000"
                )
            )
            (findViewById<View>(R.id.tvItemName2) as AppCompatTextView).setTextColor(
                Color.parseColor(
                    "#000000"
                )
            )
            (findViewById<View>(R.id.tvPicfy) as AppCompatTextView).setTextColor(Color.parseColor("#000000"))
            (findViewById<View>(R.id.tvPicfy2) as AppCompatTextView).setTextColor(Color.parseColor("#000000"))
            findViewById<View?>(R.id.v2)!!.visibility = View.VISIBLE
            findViewById<View?>(R.id.v)!!.visibility = View.GONE
        }
    }

    /**
     * Takes a View so that it fits an android:onClick binding in a layout.
     */
    fun closeTextLayoutFrom(view: View) {
        closeTextLayout(null)
    }


    companion object {
        /**
         * Returns a rotated copy with bilinear filtering. A 90° turn swaps the size, so 400x300
         * becomes 300x400. With angle 0 the result may be the same object as source.
         */
        fun rotateImage(source: Bitmap, angle: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(angle)
            return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        }

        @JvmStatic
        fun touched(a: Boolean) {
        }
    }

    /**
     * EventBus calls this on the main thread. The sticky event is removed first, so it is not
     * delivered again when the activity registers later.
     */
    fun onEventMainThread(updateSticker: UpdateSticker?) {
        EventBus.getDefault().removeStickyEvent(updateSticker)
        if (updateSticker != null) {
            openStickers()
        }
    }

    /**
     * Maps 8..28 to shape1..shape21, i.e. shape(selectedNo - 7). For example 8 gives shape1 and 28
     * gives shape21. Any other value gives 0, which is never a valid resource id.
     */
    private fun getMaskImage(selectedNo: Int): Int {
        return when (selectedNo) {
            8 -> R.drawable.shape1
            9 -> R.drawable.shape2
            10 -> R.drawable.shape3
            11 -> R.drawable.shape4
            12 -> R.drawable.shape5
            13 -> R.drawable.shape6
            14 -> R.drawable.shape7
            15 -> R.drawable.shape8
            16 -> R.drawable.shape9
            17 -> R.drawable.shape10
            18 -> R.drawable.shape11
            19 -> R.drawable.shape12
            20 -> R.drawable.shape13
            21 -> R.drawable.shape14
            22 -> R.drawable.shape15
            23 -> R.drawable.shape16
            24 -> R.drawable.shape17
            25 -> R.drawable.shape18
            26 -> R.drawable.shape19
            27 -> R.drawable.shape20
            28 -> R.drawable.shape21
            else -> 0
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class initUItask : AsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            try {
                init()
                initViews()
                // setMainmenu needs selectedItems and premium to be set, because it dereferences
                // selectedItems with !!.
                setMainmenu()
                setBasicMenu()
                initCollegeMenuView()
                initCollageView()
                initCanvas()
            } catch (outOfMemoryError: OutOfMemoryError) {
                System.gc()
            } catch (nullPointerException: NullPointerException) {
                nullPointerException.printStackTrace()
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            try {
                Utils.dismissDialog()
                initViewAdjustment()
                initRatio()
                initInterfaces()
                initTextViews(0)
                initEffectsView()
                initStrickersView()
                initBackgroundsView()
            } catch (outOfMemoryError: OutOfMemoryError) {
                outOfMemoryError.printStackTrace()
            } catch (nullPointerException: NullPointerException) {
                nullPointerException.printStackTrace()
            }
        }
    }
}
