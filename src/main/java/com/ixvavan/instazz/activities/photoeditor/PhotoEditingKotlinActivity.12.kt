package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.editeffect.PhotoEditEffectActivity
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.draft.ImageEditor
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.mainmenu.MainMenuAdapter
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.utilities.Constant
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface, MainMenuClickInterface,
    View.OnClickListener, BubbleInputDialog.CompleteCallBack {
    var mContext: Context? = null
    private var mainMenuAdapter: MainMenuAdapter? = null
    private var mainMenuModel: MainMenuModel? = null

    private val mainMenuModelList = ArrayList<MainMenuModel>()
    private var imageEditor: ImageEditor? = null
    private var resizeBitmap: Bitmap? = null

    private fun setMainmenu() {
        mainMenuModel = MainMenuModel(R.drawable.manu_addimage, "Change", "Change", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.menu_canvas, "Size", "Size", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.overscan, "Move", "Move", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.menu_crop, "Crop", "Crop", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(
            R.drawable.menu_rotate, "Rotate", "Rotate", false
        )
        mainMenuModelList.add(mainMenuModel!!)
        // This condition is always false, so the "BG Earser" item is never added and the positions
        // of the items after it are counted without it.
        if (!"indigrid".equals("indigrid", ignoreCase = true)) {
            mainMenuModel = MainMenuModel(
                R.drawable.ic_erase, "BG Earser", "BG Earser"
            )
            mainMenuModelList.add(mainMenuModel!!)
        }
        mainMenuModel = MainMenuModel(
            R.drawable.menu_adjust, "Adjust", "Adjust", false
        )
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel =
            MainMenuModel(R.drawable.ic_menu_background, "Background", "Background", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel =
            MainMenuModel(R.drawable.menu_filter, "Filter", "Filter", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel =
            MainMenuModel(R.drawable.menu_editblend, "Overlay", "Overlay", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.menu_text, "Text", "Text", false)
        mainMenuModelList.add(mainMenuModel!!)


        mainMenuModel = MainMenuModel(R.drawable.menu_stickers, "Sticker", "Sticker", false)
        mainMenuModelList.add(mainMenuModel!!)
        mainMenuModel =
            MainMenuModel(R.drawable.menu_mirror, "Mirror", "Mirror", false)
        mainMenuModelList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(
            R.drawable.menu_frame,
            "Frame",
            "Frame",
            false
        )
        mainMenuModelList.add(mainMenuModel!!)

        mainMenuModel =
            MainMenuModel(R.drawable.ic_watermark, "Watermark", "Watermark", false)
        mainMenuModelList.add(mainMenuModel!!)
        // mContext must be assigned before this runs, or the !! throws.
        mainMenuAdapter = MainMenuAdapter(
            mContext!!, mainMenuModelList, this
        )
        val mLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        (findViewById<View>(R.id.listMainmenu) as RecyclerView).layoutManager = mLayoutManager
        (findViewById<View>(R.id.listMainmenu) as RecyclerView).itemAnimator = DefaultItemAnimator()
        ((findViewById<View>(R.id.listMainmenu) as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            true
        (findViewById<View>(R.id.listMainmenu) as RecyclerView).adapter = mainMenuAdapter
    }

    override fun onMainMenuItemClick(pos: Int) {
        // Records the tapped position before dispatch. imageEditor must already be set, or this
        // throws.
        imageEditor!!.lastPos = pos
        // pos indexes mainMenuModelList directly, so the adapter must show items in the same order
        // they were added.
        val mainMenuModel = mainMenuModelList[pos]
        // Dispatch goes by tag, so each tag here must match the tag given in setMainmenu. "Shape"
        // is never added as an item, and any unmatched tag does nothing here but still reaches the
        // adapter update below.
        when (mainMenuModel.tag) {
            "Move" -> openMove()
            "Shape" -> openShapeLayout()
            "Size" -> openCanvasLayout()
            "Text" -> openTextLayout()
            "Crop" -> startCrop()
            "Rotate" -> {
                openDetailedEditMenu()
            }
            "Filter" -> {
                openEffectLayout()
            }
            "Mirror" -> startMirror()
            "Change" -> changeImage(1)
            "Overlay" -> startOverLay()
            "Frame" -> {
                openFrameLayout(null)
            }
            "Background" -> openImageBgLayout()
            "Sticker" -> initStrikerStores()
            "Adjust" -> startEditEffect()

            "Watermark" -> watermarkDialog()
        }
        if (mainMenuAdapter!!.itemCount > 0) {
            mainMenuAdapter!!.update(pos)
        }
    }

    private fun startEditEffect() {
        // With no bitmap, the tap does nothing and gives no feedback.
        if (resizeBitmap != null) {
            try {
                val bytes = ByteArrayOutputStream()
                resizeBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                val byteArray = bytes.toByteArray()
                File(Constant.TEMP_DIRECTORY).mkdirs()
                // nextInt() may be negative, so a name like "SomeName_-42" is possible. A repeated
                // number reuses the name, and MODE_PRIVATE replaces that file's contents.
                val tempImageName = "SomeName_" + Random().nextInt() + Constant.PNG
                // openFileOutput writes into the app's private files directory, not
                // Constant.TEMP_DIRECTORY.
                val outputStream: FileOutputStream =
                    openFileOutput(tempImageName, MODE_PRIVATE)
                outputStream.write(byteArray)
                outputStream.close()
                val cropIntent = Intent(this, PhotoEditEffectActivity::class.java)
                // Only the bare file name is passed, so the receiver must open it from this app's
                // private files directory.
                cropIntent.putExtra(Constant.PICNAME, tempImageName)
                startActivityForResult(cropIntent, Constant.CROP_INTENT)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

}
