package com.ixvavan.instazz.activities.dynamic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Layout
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.InterstitialAd
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.dynamic.model.ImagePath
import com.ixvavan.instazz.activities.photoselection.SingleselectActivity
import com.ixvavan.instazz.activities.sticker.StickerImageActivity
import com.ixvavan.instazz.adapters.ColorAdapter
import com.ixvavan.instazz.adapters.nudge.NudgeAdapter
import com.ixvavan.instazz.adapters.rotate.AligmentAdapter
import com.ixvavan.instazz.adapters.rotate.TextAdapter
import com.ixvavan.instazz.background.BackgroundHelper
import com.ixvavan.instazz.canvas.CanvasMenuAdapter
import com.ixvavan.instazz.canvas.CanvasModel
import com.ixvavan.instazz.dynamic.adapter.MainAdapter
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.dynamic.model.Category
import com.ixvavan.instazz.font.FontHelper
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.mainmenu.MainMenuModel
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.sheet.MyRoundedBottomSheet
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.template.templatemodel.Template
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.utilities.Utils
import me.piruin.quickaction.QuickAction

class LayoutActivitySquare : BaseActivity(), OnItemClick,BubbleInputDialog.CompleteCallBack{
    private var mContext: Context? = null
    private var isoverlayVisibal: Boolean = false
    private lateinit var temp: Template
    private var isBlurVisibal: Boolean = false
    /**
     * Dispatches on the exact message text: a font update rebuilds the text views, a background
     * update rebuilds the backgrounds, and any other message is only logged.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("message")
            when (message) {
                "Font Update success" -> initTextViews(1)
                "Update Background Success" -> initBackgroundsView()
                else -> Utils.Log("receiver", "Got message: $message")
            }
        }
    }
    private var fontHelper: FontHelper? = null
    private var backgroundHelper: BackgroundHelper? = null
    private var lock = false
    private lateinit var bgColor: IntArray
    private var tHeight = 0
    private var tWidth = 0
    private var width = 0
    private var height = 0
    lateinit var stickerBitmap: Bitmap
    private lateinit var nudgeAdapter: NudgeAdapter
    private var centerX: Int = 0
    private var centerY: Int = 0
    private lateinit var view: View
    private lateinit var colList: ArrayList<ColMod>
    private var colorAdapter: ColorAdapter? = null
    private var click = false
    private var delay: Long = 0
    private var radius: Double = 0.toDouble()
    private var alpha: Double = 0.toDouble()
    private var beta: Double = 0.toDouble()
    private var gamma: Double = 0.toDouble()
    private var selectedItems: ArrayList<ImagePath>? = null
    private var alignadapter: AligmentAdapter? = null
    private var textAdapter: TextAdapter? = null
    private var sticker: TextSticker? = null
    private var adapter: MainAdapter? = null
    private var canvasMenuAdapter: CanvasMenuAdapter? = null
    private var canvasModel: CanvasModel? = null
    private var db: SQLiteDatabase? = null
    private var helper: SQLiteHelper? = null
    private var quickAction: QuickAction? = null
    private var tf: Typeface? = null
    private var c1MainX = 0f
    private var c1MainY = 0f
    private var center1X = 0f
    private var center1Y = 0f
    private var viewX = 0f
    private var viewY = 0f
    private var isBackgorund = false
    private var overLayParentViewId: String? = null
    private var pos = 0
    private var selectedNo = 0
    private var screenHeight = 0
    private var screenWidth = 0
    private var stickerIconWidth = 0
    private var serInoverlayX: Double = 0.toDouble()
    private var serInoverlayy: Double = 0.toDouble()
    private var serverHeight: Double = 0.toDouble()
    private var serverInoverlayHeight: Double = 0.toDouble()
    private var serverInoverlayWidth: Double = 0.toDouble()
    private var serverWidth: Double = 0.toDouble()
    private var overLayImag = ""
    private var imageViewArray = ArrayList<ImageView>()
    private val imagePlusAdd = ArrayList<TextView>()
    private var gap = 25.0f
    private val increment = 10
    private val textList = ArrayList<MainMenuModel>()
    private val alignmentList = ArrayList<MainMenuModel>()
    private var flipView = true
    private val itemList = ArrayList<Category>()
    private var maskid: MutableList<String> = ArrayList()
    private var textid: MutableList<String> = ArrayList()
    private val ID_CANCEL = 1
    private val ID_EDIT = 2
    private val canvasModelList = ArrayList<CanvasModel>()
    private var colorGalleryListener: AdapterView.OnItemLongClickListener =
        AdapterView.OnItemLongClickListener { _, v, pos, _ ->
            if (pos < colList.size) {
                val colMod = colList[pos]
                if (!colMod.isFavs) {
                    animationScale = AnimationUtils.loadAnimation(mContext, R.anim.image_scale_anim)
                    v.findViewById<View>(R.id.flColParent).startAnimation(animationScale)
                }
            }
            // Returning true consumes the long press, so no normal click follows it.
            true
        }
    private var premium = false
    private var tintColor:Boolean?=false
    private var tintText:Boolean?=false


    /**
     * Routes a menu tap by the item's current label. Both "Lock" and "Unlock" go to lockSticker,
     * which decides the direction from the lock flag.
     */
    override fun click(pos: Int, v: View) {
        if (adapter!!.itemCount > 0) {
            adapter!!.update(pos)
        }
        // The label is read after update(pos), so a rename done during update is what gets
        // matched. Labels not listed here do nothing.
        when (adapter!!.getName(pos)) {
            "Unlock" -> lockSticker(pos)
            "Add Photo" -> changeImage(1)
            "Lock" -> lockSticker(pos)
            "Background" -> openBackground()
            "Sticker" -> stickerManage()
            "Watermark" -> watermarkDialog()
            "Text" -> openTextLayout()
        }

    }

    /**
     * The argument is used as the request code, so the result comes back under that number. The
     * caller passes 1.
     */
    private fun changeImage(pickFromGallery: Int) {
        val bundle = Bundle()
        bundle.putInt(com.ixvavan.instazz.utilities.Constant.SELECTIONTAG, 1)

        val mainIntent = Intent(mContext, SingleselectActivity::class.java)
        mainIntent.putExtras(bundle)

        startActivityForResult(mainIntent, pickFromGallery)
    }

    /**
     * Toggles editing of texts and stickers. After locking, the item is relabelled "Unlock" so the
     * next tap reverses it, and the reverse happens after unlocking.
     */
    private fun lockSticker(pos: Int) {
        if (!lock){
            findViewById<StickerView>(R.id.sticker_view).setLocked(true)
            lock = true
            adapter!!.updateName(pos,"Unlock",R.drawable.ic_unlock_copy)
            setMessage("Now,You can't edit texts/stickers")

        }else{
            findViewById<StickerView>(R.id.sticker_view).setLocked(false)
            lock = false
            adapter!!.updateName(pos,"Lock",R.drawable.ic_lock)
            setMessage("Now,You can edit texts/stickers")

        }
    }
    private var mainMenuModel: MainMenuModel? = null
    private var isMaskVisibal: Boolean = false
    private var mInterstitialAdBack: InterstitialAd? = null
    private fun openBackground() {
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
    }
    private fun openCanvas() {
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, this)
    }

    fun closeCanvasLayout(v: View?) {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
    }

    fun closeTextLayoutFrom(v: View?) {
        closeTextLayout(null)
        updateSticker()
    }
    /**
     * Adds a new text sticker with placeholder text, then opens the input dialog for it.
     */
    private fun openTextLayout() {
        openText()
        val it = TextSticker(this)
        sticker = it

            sticker!!.setText(Constant.WRITEHERE)
            // Tag -1 marks this sticker as the one being created here.
            sticker!!.setTag(- 1)
            sticker!!.setTextColor(Color.BLACK)
            sticker!!.setTextAlign(Layout.Alignment.ALIGN_CENTER)
            // resizeText runs after text and alignment are set, so it measures the final content.
            sticker!!.resizeText()
        findViewById<StickerView>(R.id.sticker_view).addSticker(sticker!!)

        // The dialog opens only when the current sticker is a TextSticker. Otherwise the sticker
        // is added with no input prompt.
        val currentSticker = findViewById<StickerView>(R.id.sticker_view).currentSticker
        if (currentSticker != null) {
            if (currentSticker is TextSticker) {
                val cdd = BubbleInputDialog(this)
                cdd.setCompleteCallBack(this@LayoutActivitySquare)
                // Position -1 makes onComplete write the entered text into the current sticker.
                cdd.setText(currentSticker.text, - 1)
                cdd.show()
            }
        }
    }

    private fun openText() {
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relTextView)), 1, this)
        // Borders and icons are switched on so the selected sticker can be handled while the text
        // panel is open.
        findViewById<StickerView>(R.id.sticker_view).setShowBorder(true)
        findViewById<StickerView>(R.id.sticker_view).setShowIcons(true)

    }
    private fun stickerManage() {
        val mainIntent = Intent(mContext, StickerImageActivity::class.java)
        startActivityForResult(mainIntent, Constant.STICKER_INTENT)
    }

    /**
     * Closes the open panel first, checking the text, background and sticker colour panels in that
     * order. The exit sheet is shown only when none of them is visible.
     */
    override fun onBackPressed() {
        when {
            findViewById<RelativeLayout>(R.id.relTextView).visibility == View.VISIBLE -> closeTextLayout(null)
            findViewById<RelativeLayout>(R.id.relBackgroundView).visibility == View.VISIBLE -> closeImageBgLayout(null)
            findViewById<RelativeLayout>(R.id.relPhotoStickerColorView).visibility == View.VISIBLE -> closeStickerColorView(null)
            else -> {
                goToExitScreen()
            }
        }
    }

    private fun goToExitScreen() {
        val bundle = Bundle()
        bundle.putString(Constant.KEY1,Constant.YES)
        bundle.putString(Constant.KEY2,Constant.NO)
        bundle.putInt(Constant.KEY3,1)
        val dialog = MyRoundedBottomSheet()
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, dialog.tag)

    }
    /**
     * With -1 the entered text replaces the current text sticker's text. Any other position only
     * redraws the sticker view.
     */
    override fun onComplete(pos: Int, str: String?) {

        if (pos == -1) {
            val sticker = findViewById<StickerView>(R.id.sticker_view).currentSticker
            if (sticker is TextSticker) {
                sticker.setText(str)
                notifyTextSticker(sticker)
            }
        }
        else
        {
            findViewById<StickerView>(R.id.sticker_view).invalidate()
        }
    }
    private var animationScale: Animation? = null
    /**
     * The font, alignment, shadow, opacity and size helpers below change only a current
     * TextSticker. With no sticker, or a non-text sticker, they do nothing. Each one calls
     * notifyTextSticker after the change.
     */
    private fun fontApply(typfce:Typeface)
    {
        val sticker = findViewById<StickerView>(R.id.sticker_view)!!.currentSticker
        if (sticker is TextSticker){
            sticker.setTypeface(typfce)
            notifyTextSticker(sticker)
        }
    }
    private fun textApply(align: Layout.Alignment)
    {
        val sticker = findViewById<StickerView>(R.id.sticker_view)!!.currentSticker
        if (sticker is TextSticker){
            sticker.setTextAlign(align)
            notifyTextSticker(sticker)
        }
    }
    private fun textShadowColor(color: Int)
    {
        val sticker = findViewById<StickerView>(R.id.sticker_view)!!.currentSticker
            if (sticker is TextSticker){
                sticker.setShadowColor(color)
                notifyTextSticker(sticker)
            }
    }
    private fun textOpacity(opacity: Int)
    {
        val sticker = findViewById<StickerView>(R.id.sticker_view)!!.currentSticker
            if (sticker is TextSticker){
                sticker.setTextOpacity(opacity)
                notifyTextSticker(sticker)
            }

    }
    private fun textSize(scale:Float)
    {
        val sticker = findViewById<StickerView>(R.id.sticker_view)!!.currentSticker
        if (sticker is TextSticker){
            // The view is invalidated before the scale is applied to the current text sticker.
            findViewById<StickerView>(R.id.sticker_view).invalidate()
            findViewById<StickerView>(R.id.sticker_view).zoomAndRotateStickerCustom(sticker,scale)
            notifyTextSticker(sticker)
        }
    }
}
