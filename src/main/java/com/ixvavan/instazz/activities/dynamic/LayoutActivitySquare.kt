/*
 * Runs a template-based collage editor. It reads one template row from SQLite and parses its JSON
 * into Template. It then builds photo slots, overlays, masks and text stickers, scaling each frame
 * from the template's design size to this activity's width and height. Startup happens in stages:
 * onCreate reads the intent and sets the card's aspect ratio, and after a short delay
 * ComponentLoading wires the menus, sticker icons, background and text panels, while DataLoading's
 * onPostExecute reads the database and then calls setView, so masks and texts are added after the
 * photo slots. Menu taps, sticker icons and seek bars change the current sticker on sticker_view,
 * then call notifyTextSticker or replace so it redraws. Picked or edited photos return through
 * onActivityResult by slot index, and sharing hides the guides, draws frameRoot into a bitmap and
 * opens ShareImageActivity.
 */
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
import com.ixvavan.instazz.watermark.Item
import me.piruin.quickaction.QuickAction
import android.graphics.LightingColorFilter
import android.os.Handler
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.ixvavan.instazz.activities.photoeditor.PhotoEditingKotlinActivity
import com.ixvavan.instazz.adapters.ColorAdapterNew
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.utilities.ConstantUtil
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import kotlinx.android.synthetic.main.activity_photo_edit_square.*
import me.piruin.quickaction.ActionItem
import android.content.IntentFilter
import android.text.SpannableStringBuilder
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.divyanshu.colorseekbar.ColorSeekBar
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.template.PhotoForeTemplateImageView
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.Gallery
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface
import com.ixvavan.instazz.adapters.nudge.Nudge
import com.ixvavan.instazz.font.FontBottomLastClickInterface
import com.ixvavan.instazz.font.FontItemClickInterface
import com.ixvavan.instazz.sticker.Sticker
import android.widget.LinearLayout
import android.graphics.Matrix
import androidx.core.content.ContextCompat
import com.ixvavan.instazz.sticker.BitmapStickerIcon
import com.ixvavan.instazz.sticker.DeleteIconEvent
import com.ixvavan.instazz.sticker.HelloIconEvent
import com.ixvavan.instazz.sticker.ZoomIconEvent
import com.ixvavan.instazz.util.CaseManipulation
import com.ixvavan.instazz.utilities.Cols
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import es.dmoral.toasty.Toasty
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.utilities.SharePref
import com.ixvavan.instazz.watermark.FullBottomSheetDialogFragment
import android.database.Cursor
import android.view.LayoutInflater
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.ixvavan.instazz.dynamic.custom.MultiTouchListener
import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Environment
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvavan.instazz.model.Dimension
import com.ixvavan.instazz.util.BlurTransformation
import com.ixvavan.instazz.util.loadImageFlat
import java.io.File
import android.graphics.BitmapFactory
import kotlinx.android.synthetic.main.masklayout.view.*
import kotlin.math.min
import android.graphics.Canvas
import android.os.AsyncTask
import com.ixvavan.instazz.activities.share.ShareImageActivity
import com.ixvavan.instazz.eventbus.Close
import com.ixvavan.instazz.eventbus.Discard
import com.ixvavan.instazz.eventbus.UpdateSticker
import com.ixvavan.instazz.util.FileUtils
import com.iceteck.silicompressorr.SiliCompressor
import de.greenrobot.event.EventBus

/**
 * Implements OnItemClick so the bottom MainAdapter reports taps to click, and
 * BubbleInputDialog.CompleteCallBack so edited text returns through onComplete. Most fields below
 * start empty and are filled by later startup stages, so methods that read them depend on that
 * order.
 */
class LayoutActivitySquare : BaseActivity(), OnItemClick,BubbleInputDialog.CompleteCallBack{
    /**
     * Becomes true in getDataFromDb only when an overlay component's indexOfComponent is "0". When
     * it is true, setMaskColor also recolours the visible ivCoverTemp and ivBackHall views.
     */
    private var isoverlayVisibal: Boolean = false
    /**
     * Parsed template set by getDataFromDb. DataLoading finishes the activity when it is still
     * uninitialized. The background listeners read temp.backgroundColor directly, so they need
     * this to be set before they fire.
     */
    private lateinit var temp: Template
    /**
     * Set when the template has a type "5" component. The request 204 result handler then loads
     * the picked photo blurred into ivPhotoBackgroundView.
     */
    private var isBlurVisibal: Boolean = false
    /**
     * One receiver serves every local broadcast registered in registerListner. It matches the
     * "message" extra against exact strings, so any other text, or a missing extra (which gives
     * null), only reaches the log branch.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("message")
            // A font update calls initTextViews(1), which rewires the panels but skips rebuilding
            // the menu lists. Those lists only grow, so building them again would duplicate every
            // entry. A background update reruns initBackgroundsView, which builds a fresh
            // BackgroundHelper.
            when (message) {
                "Font Update success" -> initTextViews(1)
                "Update Background Success" -> initBackgroundsView()
                else -> Utils.Log("receiver", "Got message: $message")
            }
        }
    }
    /**
     * Mirrors the locked state last passed to StickerView.setLocked. lockSticker flips it on every
     * tap.
     */
    private var lock = false
    /**
     * Colour values built by loadBGColor from Cols.COLORS. Gallery item positions index straight
     * into this array, and it stays parallel to colList, which is built from it.
     */
    private lateinit var bgColor: IntArray
    /**
     * tHeight and tWidth hold the template's design size from the intent (0 when absent).
     * setAspectRatio turns them into the card's ratio and copies them into serverHeight and
     * serverWidth.
     */
    private var tHeight = 0
    private var tWidth = 0
    lateinit var stickerBitmap: Bitmap
    /**
     * Holds the layout inflated most recently, either a photo slot in getDataFromDb or a mask
     * layout in setMask. Each new inflation replaces it, so the background and mask callbacks that
     * use view.findViewById only reach the last one inflated.
     */
    private lateinit var view: View
    /**
     * Colour models built one for one from bgColor. loadBGColor replaces the whole list, so
     * anything that kept the earlier list keeps the earlier colours.
     */
    private lateinit var colList: ArrayList<ColMod>
    /**
     * One adapter instance backs all four text colour galleries built in initTextViews.
     */
    private var colorAdapter: ColorAdapter? = null
    /**
     * Set to true after the interstitial closes. generatingImage then goes straight to startShare
     * on later share taps instead of showing the ad again.
     */
    private var click = false
    /**
     * Milliseconds to wait before ComponentLoading runs: getIntentValues sets 150 for premium
     * templates and 100 otherwise.
     */
    private var delay: Long = 0
    private var radius: Double = 0.toDouble()
    private var alpha: Double = 0.toDouble()
    private var beta: Double = 0.toDouble()
    private var gamma: Double = 0.toDouble()
    /**
     * One ImagePath per photo slot, added in slot order while getDataFromDb builds the slots.
     * onActivityResult replaces an entry at the returned position, and validateImageArray checks
     * every entry before sharing.
     */
    private var selectedItems: ArrayList<ImagePath>? = null
    /**
     * alignadapter and textAdapter back the Format and main text menus. Their click callbacks
     * dereference them with !!, so they must be built before any menu tap.
     */
    private var alignadapter: AligmentAdapter? = null
    private var textAdapter: TextAdapter? = null
    /**
     * The TextSticker created most recently, by openTextLayout, the copy button,
     * resetCurrentSticker or setTexts. getDirectionText and the null check in caps use this field,
     * not the sticker that StickerView currently has selected.
     */
    private var sticker: TextSticker? = null
    /**
     * Bottom-menu adapter created in setAdapter. click dereferences it with !!, so taps must come
     * after ComponentLoading has run.
     */
    private var adapter: MainAdapter? = null
    private var canvasMenuAdapter: CanvasMenuAdapter? = null
    private var canvasModel: CanvasModel? = null
    /**
     * Rebuilt on every initPopup call. The edit and dismiss callbacks always act on the popup that
     * was shown last.
     */
    private var quickAction: QuickAction? = null
    /**
     * Last typeface loaded from a template font file in setTexts.
     */
    private var tf: Typeface? = null
    private var c1MainX = 0f
    private var c1MainY = 0f
    private var center1X = 0f
    private var center1Y = 0f
    private var viewX = 0f
    private var viewY = 0f
    private var isBackgorund = false
    /**
     * indexOfComponent of the last overlay component parsed. The value "0" also turns on
     * isoverlayVisibal.
     */
    private var overLayParentViewId: String? = null
    /**
     * Running photo-slot index. It is passed to each MultiTouchListener and incremented after each
     * type "2" component, so the first slot is 0 and the third is 2.
     */
    private var pos = 0
    /**
     * Template id from the intent. It selects the database row, names the template folder that
     * mask and overlay files are read from, and is compared against specific ids to switch overlay
     * and mask handling.
     */
    private var selectedNo = 0
    /**
     * screenHeight and screenWidth are the display size in pixels, set in displayCalculation.
     * initTextViews sizes its bottom panels from them.
     */
    private var screenHeight = 0
    private var screenWidth = 0
    private var stickerIconWidth = 0
    /**
     * serInoverlayX, serInoverlayy and the serverInoverlay sizes hold the last overlay frame in
     * template units, before it is scaled to the view.
     */
    private var serInoverlayX: Double = 0.toDouble()
    private var serInoverlayy: Double = 0.toDouble()
    /**
     * serverHeight and serverWidth hold the template design size, copied from tHeight and tWidth.
     * Every frame ratio divides the view size by them, so a zero size makes those ratios infinite
     * or NaN.
     */
    private var serverHeight: Double = 0.toDouble()
    private var serverInoverlayHeight: Double = 0.toDouble()
    private var serverInoverlayWidth: Double = 0.toDouble()
    private var serverWidth: Double = 0.toDouble()
    /**
     * File name of the overlay image inside the template folder. getOverlayImageBitmap appends it
     * to TEMPLATE_DIRECTORY and selectedNo.
     */
    private var overLayImag = ""
    /**
     * imageViewArray and imagePlusAdd each receive one view per photo slot, in the same order as
     * selectedItems. The result handlers index all three lists with the same position.
     */
    private var imageViewArray = ArrayList<ImageView>()
    private val imagePlusAdd = ArrayList<TextView>()
    /**
     * Snap tolerance in pixels for the centre guides. A centre difference strictly between -25 and
     * 25 shows them, so a difference of 12 snaps and a difference of exactly 25 does not.
     */
    private var gap = 25.0f
    /**
     * Nudge step in pixels. The up, down, left and right nudges move the sticker's top-left point
     * by 10.
     */
    private val increment = 10
    /**
     * textList and alignmentList only grow, in setAdapterTextMenu and setAdapterTextAlign. Those
     * run only when initTextViews is called with 0.
     */
    private val textList = ArrayList<MainMenuModel>()
    private val alignmentList = ArrayList<MainMenuModel>()
    private var flipView = true
    /**
     * Bottom-menu entries. setAdapter adds Text, Sticker and Lock. DataLoading then appends
     * Background, when the template has a usable background colour, and Add Photo.
     */
    private val itemList = ArrayList<Category>()
    /**
     * Ids of type "4" components whose maskImage is not "-2", collected in getDataFromDb and read
     * by setMask.
     */
    private var maskid: MutableList<String> = ArrayList()
    /**
     * Ids of type "1" (text) components, collected in getDataFromDb and read by setTexts.
     */
    private var textid: MutableList<String> = ArrayList()
    /**
     * Action ids for the photo QuickAction popup. Only ID_EDIT launches the editor, and any other
     * id dismisses the popup.
     */
    private val ID_CANCEL = 1
    private val ID_EDIT = 2
    /**
     * Aspect-ratio entries filled by initCanvas. That method appends without clearing, so each
     * extra call would add the full set again.
     */
    private val canvasModelList = ArrayList<CanvasModel>()
    /**
     * Long-press handler shared by the text colour galleries. It returns true, which marks the
     * long press as consumed.
     */
    private var colorGalleryListener: AdapterView.OnItemLongClickListener =
        AdapterView.OnItemLongClickListener { _, v, pos, _ ->
            if (pos < colList.size) {
                // The bounds check above keeps a position beyond the current colList from indexing
                // past its end, since loadBGColor can replace the list.
                val colMod = colList[pos]
                // Only entries with isFavs false get the scale animation. loadBGColor creates
                // every entry with false.
                if (!colMod.isFavs) {
                    animationScale = AnimationUtils.loadAnimation(mContext, R.anim.image_scale_anim)
                    v.findViewById<View>(R.id.flColParent).startAnimation(animationScale)
                }
            }
            true
        }
    /**
     * From the PREMIUM intent extra. getIntentValues uses it only to choose the startup delay.
     */
    private var premium = false
    /**
     * Nullable Boolean flags that watermarkDialog and fillValue flip on every call. They start
     * false, so the first call uses white.
     */
    private var tintColor:Boolean?=false
    private var tintText:Boolean?=false


    /**
     * Highlights the tapped entry, then dispatches on its display name. Lock and Unlock both go to
     * lockSticker, because updateName swaps the label after each toggle. Names that match none of
     * the cases do nothing.
     */
    override fun click(pos: Int, v: View) {
        if (adapter!!.itemCount > 0) {
            adapter!!.update(pos)
        }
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
     * The argument becomes the request code. The only caller passes 1, so the picked path returns
     * to the compression branch of onActivityResult.
     */
    private fun changeImage(pickFromGallery: Int) {
        val bundle = Bundle()
        // SELECTIONTAG 1 is passed to SingleselectActivity as an int extra.
        bundle.putInt(com.ixvavan.instazz.utilities.Constant.SELECTIONTAG, 1)

        val mainIntent = Intent(mContext, SingleselectActivity::class.java)
        mainIntent.putExtras(bundle)

        startActivityForResult(mainIntent, pickFromGallery)
    }

    /**
     * Toggles the StickerView lock and relabels the same menu slot. The first tap locks and shows
     * "Unlock", and the next tap reverses that.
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
    /**
     * Hides the bottom menu and shows the background panel. closeImageBgLayout and onBackPressed
     * reverse this.
     */
    private fun openBackground() {
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
    }
    private fun openCanvas() {
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, this)
    }

    /**
     * Reverses openCanvas: hides the canvas and background panels and shows the bottom menu again.
     * The View argument is not read.
     */
    fun closeCanvasLayout(v: View?) {
        Utils.disableViewWithAnim(arrayOf(findViewById<View>(R.id.relCanvas)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
    }

    /**
     * Closes the text panel, then hides the sticker borders, icons and guides through
     * updateSticker. closeTextLayout alone leaves the borders showing.
     */
    fun closeTextLayoutFrom(v: View?) {
        closeTextLayout(null)
        updateSticker()
    }
    /**
     * Opens the text panel and adds a new placeholder TextSticker. It then opens the input dialog
     * for whichever sticker StickerView reports as current. The dialog is given position -1, so
     * onComplete writes the typed text back into the current text sticker.
     */
    private fun openTextLayout() {
        openText()
        val it = TextSticker(this)
        sticker = it

            sticker!!.setText(Constant.WRITEHERE)
            // Tag -1 marks this placeholder sticker. The copy and reset paths give their stickers
            // new ids from Utils.createID, and setTexts uses the component index.
            sticker!!.setTag(- 1)
            sticker!!.setTextColor(Color.BLACK)
            sticker!!.setTextAlign(Layout.Alignment.ALIGN_CENTER)
            sticker!!.resizeText()
        // resizeText runs before the sticker is added, so it enters the view already measured for
        // the placeholder text.
        findViewById<StickerView>(R.id.sticker_view).addSticker(sticker!!)

        val currentSticker = findViewById<StickerView>(R.id.sticker_view).currentSticker
        if (currentSticker != null) {
            if (currentSticker is TextSticker) {
                // The dialog only opens when the current sticker is a TextSticker. If addSticker
                // does not make the new sticker current, the panel opens without the dialog.
                val bubbleDialog = BubbleInputDialog(this)
                bubbleDialog.setCompleteCallBack(this@LayoutActivitySquare)
                bubbleDialog.setText(currentSticker.text, - 1)
                bubbleDialog.show()
            }
        }
    }

    /**
     * Shows the text panel and turns on sticker borders and icons, so the sticker being edited is
     * visible with its handles.
     */
    private fun openText() {
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relTextView)), 1, this)
        findViewById<StickerView>(R.id.sticker_view).setShowBorder(true)
        findViewById<StickerView>(R.id.sticker_view).setShowIcons(true)

    }
    /**
     * Opens the sticker picker with STICKER_INTENT. The chosen paths return to onActivityResult,
     * which loads each one as a DrawableSticker. An UpdateSticker event also calls this.
     */
    private fun stickerManage() {
        val mainIntent = Intent(mContext, StickerImageActivity::class.java)
        startActivityForResult(mainIntent, Constant.STICKER_INTENT)
    }

    /**
     * Closes the first open panel in a fixed order: text, then background, then sticker colour.
     * With none open, it shows the exit sheet. super.onBackPressed is never called, so Back never
     * finishes the activity directly.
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

    /**
     * Passes the YES and NO constants and the int 1 to MyRoundedBottomSheet under KEY1, KEY2 and
     * KEY3. The activity stays open while the sheet is shown.
     */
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
     * Position -1 is the marker both dialog call sites pass. The text is then written into the
     * current sticker if it is a TextSticker and re-measured. Any other position only redraws the
     * view.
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
     * fontApply, textApply, textShadowColor, textOpacity and textSize share one pattern. Each
     * reads the current sticker, acts only when it is a TextSticker, then calls notifyTextSticker
     * to re-measure and redraw. With no current sticker, or an image sticker, they do nothing.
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
    /**
     * scale comes from csTextSizeSeekBar as progress/10 + 1, so progress 0 gives 1.0 and progress
     * 20 gives 3.0. It goes to zoomAndRotateStickerCustom rather than changing the font size.
     */
    private fun textSize(scale:Float)
    {
        val sticker = findViewById<StickerView>(R.id.sticker_view)!!.currentSticker
        if (sticker is TextSticker){
            findViewById<StickerView>(R.id.sticker_view).invalidate()
            // The text sticker is scaled through StickerView, then re-measured and replaced by
            // notifyTextSticker.
            findViewById<StickerView>(R.id.sticker_view).zoomAndRotateStickerCustom(sticker,scale)
            notifyTextSticker(sticker)
        }
    }



    /**
     * textColor, textOutlineColor, textBackGroundColor, textBackGroundColorOpacity and
     * textShadowDyr reach the view through the sticker_view synthetic property, the same id the
     * findViewById helpers use.
     */
    private fun textColor(color: Int) {
        val currentSticker = sticker_view!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setTextColor(color)
            notifyTextSticker(currentSticker)
        }
    }

    private fun textOutlineColor(color: Int) {
        val currentSticker = sticker_view!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            // The outline flag is turned on before the colour is set, so picking any outline
            // colour also enables the outline.
            currentSticker.setOutlineText(true)
            currentSticker.setOutlineColor(color)
            notifyTextSticker(currentSticker)
        }
    }

    private fun textBackGroundColor(color: Int) {
        val currentSticker = sticker_view!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setTextBackgroundColor(color)
            notifyTextSticker(currentSticker)
        }
    }

    private fun textBackGroundColorOpacity(opacity: Int) {
        val currentSticker = sticker_view!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setTextBackgroundOpacity(opacity)
            notifyTextSticker(currentSticker)
        }
    }

    /**
     * The value comes from the shadow seek bar as (progress - 50) / 4. Progress 50 gives 0, 70
     * gives 5 and 30 gives -5, so the shadow moves either way from the middle of the bar.
     */
    private fun textShadowDyr(percentage: Float) {
        val currentSticker = sticker_view!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setTextShadowDy(percentage)
            notifyTextSticker(currentSticker)
        }
    }


    /**
     * Order matters here. displayCalculation sets mContext and selectedItems first.
     * getIntentValues must run before setAspectRatio, which reads tWidth and tHeight, and also
     * sets the delay that the posted ComponentLoading waits for.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_edit_square)
        // Lets vector drawables be used from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        displayCalculation()
        getIntentValues()
        setAspectRatio()

        val rv = findViewById<RelativeLayout>(R.id.rvCenter)
        // rvCenter is hidden at startup. setListner hides it again.
        rv.visibility = View.INVISIBLE

        // The title shows the template id followed by " N", passed through isEmptyString.
        textview_actionbar_Title.text = isEmptyString((selectedNo.toString() + " N"))

        // DataLoading.onPostExecute dismisses this progress dialog on both its success path and
        // its early finish.
        ProgressDialog.show(this)
        // The try only covers scheduling. The posted block runs after the try has exited, so
        // errors thrown inside it are not caught by these handlers.
        try {
            Constant.freeMemory()
            val handler = Handler()
            // Runs on the main looper after delay milliseconds, for example 150 for premium
            // templates.
            handler.postDelayed({

                Constant.freeMemory()
                ComponentLoading().execute()

            }, delay)
        } catch (e: OutOfMemoryError) {
            e.message
        } catch (e: NullPointerException) {
            e.message
        }

    }


    /**
     * Shows an Edit/Cancel popup over a photo slot that already has an image. Edit opens
     * PhotoEditingKotlinActivity with the slot's path and position under request code 405, and the
     * 405 branch of onActivityResult puts the edited file back into the same slot.
     */
    private fun initPopup(v: View, stringPath: String, pos: Int) {

        QuickAction.setDefaultColor(ResourcesCompat.getColor(resources, R.color.teal, null))
        QuickAction.setDefaultTextColor(Color.BLACK)
        val edit = ActionItem(ID_EDIT, "Edit", R.drawable.ic_ok)
        val cancel = ActionItem(ID_CANCEL, "Cancel", R.drawable.ic_clear)
        // A new QuickAction is built on every tap, so listeners from an earlier popup are never
        // reused.
        quickAction = QuickAction(this, QuickAction.HORIZONTAL)

        quickAction!!.setColorRes(R.color.bottommenucolor)
        quickAction!!.setTextColorRes(R.color.white)
        quickAction!!.setTextColor(Color.WHITE)
        quickAction!!.addActionItem(edit)
        quickAction!!.addActionItem(cancel)
        // Cancel dismisses the popup explicitly. Both Edit and Cancel then lead to the dismiss
        // listener below.
        quickAction!!.setOnActionItemClickListener(object : QuickAction.OnActionItemClickListener {

            override fun onItemClick(item: ActionItem) {
                if (item.actionId == ID_EDIT) {
                    val intent = Intent(mContext, PhotoEditingKotlinActivity::class.java)
                    intent.putExtra(ConstantUtil.CAP_GAL_PATH, stringPath)
                    intent.putExtra(Constant.TYPE, true)
                    intent.putExtra(Constant.POS, pos)
                    // The slot position travels in the intent under POS and comes back in the
                    // result, so the edited image returns to the slot it came from.
                    startActivityForResult(intent, 405)
                } else {
                    quickAction!!.dismiss()
                }

            }

        })
        quickAction!!.setOnDismissListener(object : QuickAction.OnDismissListener {

            override fun onDismiss() {

                // Any dismissal hides sticker borders, icons and guides.
                updateSticker()
            }
        })
        quickAction!!.show(v)
    }

    /**
     * Creates a new selectedItems list and sets mContext before anything else reads them, then
     * reads the display size in pixels.
     */
    private fun displayCalculation() {
        selectedItems = ArrayList()
        mContext = this@LayoutActivitySquare
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels


    }


    /**
     * Sets the card's dimension ratio from the template size, for example tWidth 1080 and tHeight
     * 1350 give "1080:1350". It also copies that size into serverWidth and serverHeight, which
     * every frame-scaling ratio later divides by.
     */
    private fun setAspectRatio() {
        val set = ConstraintSet()

        // The constraints are cloned from cParent, the ratio is changed, and the result is applied
        // back, so the other constraints on the card stay the same.
        set.clone(cParent)
        val s = String.format("%d:%d", tWidth, tHeight)
        set.setDimensionRatio(cardView.id, s)
        set.applyTo(cParent)
        Utils.Log("A", s)
        serverWidth = tWidth.toDouble()
        serverHeight = tHeight.toDouble()


    }


    /**
     * Appends the Add Photo entry to the bottom menu and refreshes the adapter so it appears.
     * DataLoading always calls this after it adds the optional Background entry, so Add Photo
     * comes last.
     */
    private fun addPhoto() {
        itemList.add(Category(R.drawable.manu_addimage, "Add Photo", false))
        if (adapter!!.itemCount > 0) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Sets up the colour and opacity controls for image stickers. It reads bgColor and colList, so
     * a loadBGColor call must have filled them first. ComponentLoading runs initBackgroundsView
     * and initTextViews earlier, and both call loadBGColor.
     */
    private fun initStrickersView() {
        customSeekStickerColorPicker.adapter =
            ColorAdapterNew(this@LayoutActivitySquare, bgColor)
        // Starts the gallery at position 2.
        customSeekStickerColorPicker.setSelection(2)
        customSeekStickerColorPicker.onItemClickListener =
            AdapterView.OnItemClickListener { parent, itemView, position, id ->
                try {
                    // Clears every visible selection marker, then shows the marker on the tapped
                    // item.
                    setItemNormalColor(customSeekStickerColorPicker)
                    val gridcell = itemView.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout
                    gridcell.visibility = View.VISIBLE
                    // With no current sticker, !! throws here and the catch below swallows it, so
                    // the tap only moves the selection marker.
                    val bMap = sticker_view.currentSticker!!.drawable
                    if (bMap != null) {
                        // LightingColorFilter multiplies each RGB channel by the chosen colour and
                        // adds 0. White areas take the picked colour and black stays black.
                        // colList[position].kolor comes from the same bgColor entry the gallery
                        // shows.
                        bMap.colorFilter = LightingColorFilter(
                            colList[position].kolor,
                            0
                        )
                        // The tinted drawable is wrapped in a new DrawableSticker and passed to
                        // replace.
                        sticker_view.replace(DrawableSticker(bMap), false)
                    }

                } catch (e: java.lang.Exception) {
                    e.message
                }
            }
        // Each seek step sets the current drawable's alpha to the progress value and replaces the
        // sticker. With no sticker selected, the !! throws and the catch ignores it.
        sbStickerOpacity.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                try {
                    val bMap = sticker_view.currentSticker!!.drawable
                    if (bMap != null) {
                        bMap.alpha = seekParams.progress
                        sticker_view.replace(DrawableSticker(bMap), false)
                    }

                } catch (e: java.lang.Exception) {
                    e.message
                }

            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
            }

        }
    }

    /**
     * Hides sticker decorations and guides, closes the sticker colour panel and brings back the
     * bottom menu.
     */
    fun closeStickerColorView(v: View?) {
        updateSticker()
        Utils.disableViewWithAnim(
            arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView)),
            1, this
        )
        Utils.enableViewWithAnim(arrayOf(llBottom), 1, this)
    }

    /**
     * Hides the centre guides and the grid at startup. They only appear while a sticker is dragged
     * near the centre.
     */
    private fun initViews() {
        horizontal.visibility = View.GONE
        vertical.visibility = View.GONE
        ivGrid.visibility = View.GONE
    }


    /**
     * Picks the share path. When isInAppPurchesed is set, it shows ivWatermark and loads an
     * interstitial ad. Otherwise it hides ivWatermark and no ad is created, so generatingImage
     * always shares directly.
     */
    private fun initAddsfullBack() {

        // The same flag is read again in generatingImage to decide whether to try showing the ad.
        if (ConstantUtil.isInAppPurchesed) {
            ivWatermark.visibility = View.VISIBLE
            MobileAds.initialize(
                this,
                resources.getString(R.string.mobilesdk_ad_id)
            )
            // Kept in mInterstitialAdBack so generatingImage can check isLoaded before showing it.
            mInterstitialAdBack = InterstitialAd(this)
            mInterstitialAdBack!!.adUnitId =
                resources.getString(R.string.ads_full_screen_id)

            val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
            mInterstitialAdBack!!.loadAd(adRequest)
            mInterstitialAdBack!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                }

                // Each failed load starts another request when the ad is neither loading nor
                // loaded. There is no retry limit, so repeated failures keep requesting.
                override fun onAdFailedToLoad(errorCode: Int) {
                    // Code to be executed when an ad request fails.
                    if (!mInterstitialAdBack!!.isLoading && !mInterstitialAdBack!!.isLoaded) {
                        val adRequests = AdRequest.Builder().build()
                        mInterstitialAdBack!!.loadAd(adRequests)
                    }
                }

                override fun onAdOpened() {
                }

                override fun onAdLeftApplication() {
                }

                // Closing the ad counts as the share tap. click stops the ad being shown again,
                // and startShare renders and shares the image.
                override fun onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    click = true
                    startShare()
                }
            }
        } else {
            // Without the flag, ivWatermark stays hidden and mInterstitialAdBack stays null.
            ivWatermark.visibility = View.GONE
        }
    }




    /**
     * Replaced by a new BackgroundHelper each time initBackgroundsView runs, including after a
     * background-update broadcast.
     */
    private lateinit var backgroundHelper: BackgroundHelper

    // Register to receive messages.
    // The same receiver (mMessageReceiver) observes the filter, font and
    // background update actions.
    private fun registerListner() {
        // Called once from ComponentLoading. onDestroy removes the receiver with one
        // unregisterReceiver call, which LocalBroadcastManager applies to all three filters.
        LocalBroadcastManager.getInstance(this@LayoutActivitySquare).registerReceiver(
            mMessageReceiver,
            IntentFilter(Constant.UPDATE_FILTER)
        )
        LocalBroadcastManager.getInstance(this@LayoutActivitySquare).registerReceiver(
            mMessageReceiver,
            IntentFilter(Constant.UPDATE_FONT)
        )
        LocalBroadcastManager.getInstance(this@LayoutActivitySquare).registerReceiver(
            mMessageReceiver,
            IntentFilter(Constant.UPDATE_BACKGROUND)
        )
    }

    /*-------------------Background Above-------------------------*/

    // A background colour of "-2" means the background is drawn by the
    // template's own ivBackground view instead of the photo views.
    private fun initBackgroundsView() {
        // Sets up the background panel: the blur seek bar, the helper's tab, item and colour
        // callbacks, and the colour seek bar. Each callback checks temp.backgroundColor to choose
        // between the photo background views and the ivBackground of `view`.
        findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // The progress becomes a scale factor, so progress 0 gives 1.0 and progress 5
                // gives 1.5. The same factor is applied on both axes.
                val seek = (1 + seekParams.progress / 10f)
                // In the normal case the background and foreground views are scaled together, and
                // the mask is scaled too when one is visible.
                if (temp.backgroundColor != "-2") {
                    findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).scaleX = seek
                    findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).scaleY = seek
                    findViewById<PhotoForeTemplateImageView>(R.id.ivPhotoForegroundView).scaleX = seek
                    findViewById<PhotoForeTemplateImageView>(R.id.ivPhotoForegroundView).scaleY = seek
                    setMaskScale(seek)
                } else {
                    // In the "-2" case only the ivBackground of `view`, the last inflated layout,
                    // is scaled.
                    view.findViewById<PhotoBackImageView>(R.id.ivBackground).scaleX = seek
                    view.findViewById<PhotoBackImageView>(R.id.ivBackground).scaleY = seek
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {

            }
        }

        // Rebuilds bgColor and colList first, so the helper and the colour callbacks below index
        // the new arrays.
        loadBGColor()

        // The helper is given the Main root, the colour list and the flag true, and builds its own
        // background lists in that root.
        backgroundHelper = BackgroundHelper(this@LayoutActivitySquare, findViewById<RelativeLayout>(R.id.Main), colList, true)

        // The helper's width and height are fixed at 480 here, not taken from the template size.
        backgroundHelper.setSuperWidth(480)
        backgroundHelper.setSuperHeight(480)

        // This callback opens the store with request code -1. A negative code returns no result,
        // and content comes back through the UPDATE_BACKGROUND broadcast instead.
        backgroundHelper.setBgBottomInterface {
            // The Intent is filled by LayoutActivitySquareBackgroundStoreLambda before it is
            // started.
            startActivityForResult(
                Intent(
                    this@LayoutActivitySquare,
                    StoreActivity::class.java
                ).apply(LayoutActivitySquareBackgroundStoreLambda),
                -1,
                null
            )
        }

        // Tab 0 shows the colour seek bar and hides the blur bar. Every other tab does the
        // opposite.
        backgroundHelper.setBackgroundInterface(object : BackgroundHelper.BackgroundInterface {
            override fun onBGBottomClickListener(pos: Int) {
                // The two bars are never shown at the same time.
                if (pos == 0) {
                    findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).visibility = View.GONE
                    findViewById<ColorSeekBar>(R.id.color_seek_bar).visibility = View.VISIBLE
                } else {
                    findViewById<IndicatorSeekBar>(R.id.bgview_blurseekBar).visibility = View.VISIBLE
                    findViewById<ColorSeekBar>(R.id.color_seek_bar).visibility = View.GONE
                }
            }

            // A picked image is tiled into both photo background views and into the mask when one
            // is visible.
            override fun onBGItemClickListener(url: String, position: Int) {
                if (temp.backgroundColor != "-2") {
                    // The second argument to setBackTiledImagesdcard is true on both views.
                    findViewById<PhotoForeTemplateImageView>(R.id.ivPhotoForegroundView).setBackTiledImagesdcard(url, true)
                    findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackTiledImagesdcard(url, true)
                    setMaskImage(url)
                } else {
                    // In the "-2" case the colour is cleared to 0 before the image is tiled in, so
                    // only the image shows.
                    view.findViewById<PhotoBackImageView>(R.id.ivBackground).setBackgroundColor(0)
                    view.findViewById<PhotoBackImageView>(R.id.ivBackground)
                        .setBackTiledImagesdcard(url, true)
                }
            }

            // position indexes bgColor, which matches the colour list loadBGColor just gave the
            // helper.
            override fun onBGColorItemClickListener(position: Int) {
                if (temp.backgroundColor != "-2") {
                    // Foreground, background and mask all get the same colour, so the template
                    // frame stays one colour.
                    findViewById<PhotoForeTemplateImageView>(R.id.ivPhotoForegroundView).setBackcolor(bgColor[position])
                    findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackcolor(bgColor[position])
                    setMaskColor(bgColor[position])
                } else {
                    // setImageResource(0) clears the image so the new colour is not hidden behind
                    // it.
                    view.findViewById<PhotoBackImageView>(R.id.ivBackground).setImageResource(0)
                    view.findViewById<PhotoBackImageView>(R.id.ivBackground)
                        .setBackcolor(bgColor[position])
                }
            }
        })

        // The colour seek bar applies its colour the same way as a palette pick. Exceptions, such
        // as temp not yet loaded, are swallowed.
        findViewById<ColorSeekBar>(R.id.color_seek_bar).setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
            override fun onColorChangeListener(i: Int) {
                try {

                    // The colour is applied through the same fore, back and mask calls as a
                    // palette tap.
                    if (temp.backgroundColor != "-2") {
                        findViewById<PhotoForeTemplateImageView>(R.id.ivPhotoForegroundView).setBackcolor(i)
                        findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackcolor(i)
                        setMaskColor(i)
                    } else {
                        view.findViewById<PhotoBackImageView>(R.id.ivBackground).setImageResource(0)
                        view.findViewById<PhotoBackImageView>(R.id.ivBackground).setBackcolor(i)
                    }

                } catch (e: Exception) {
                    e.message
                }

            }
        })

    }

    /*-------------------MASK---------------------------*/
    private fun setMaskScale(seek: Float) {
        // Acts only on the ivMaskView of `view`. After setView that is the last mask layout
        // inflated, when the template has masks.
        if (isMaskVisibal) {
            view.findViewById<PhotoForeTemplateImageView>(R.id.ivMaskView).scaleX = seek
            view.findViewById<PhotoForeTemplateImageView>(R.id.ivMaskView).scaleY = seek
        }
    }

    /**
     * Recolours the mask and any overlay views when the background colour changes. Mask colour is
     * skipped for the template ids listed below, overlay views are only touched while visible, and
     * ivPhotoBackgroundView is recoloured once mainFrame has at least one child.
     */
    private fun setMaskColor(i: Int) {
        if (isMaskVisibal) {

            // The mask image is cleared first, so the colour set next is what shows through.
            view.findViewById<PhotoForeTemplateImageView>(R.id.ivMaskView).setImageResource(0)

            // For these template ids the mask image is cleared but no colour is set.
            if (selectedNo != 1479) {

                if (!(selectedNo in 1586..1620)) {
                    view.findViewById<PhotoForeTemplateImageView>(R.id.ivMaskView).setBackcolor(i)
                }
            }
        }
        // Overlay views only change when the overlay belongs to component index "0"
        // (isoverlayVisibal). Otherwise only the background view is recoloured.
        if (isoverlayVisibal) {
            if (findViewById<AppCompatImageView>(R.id.ivCoverTemp).visibility == View.VISIBLE) {

                // For template ids in this range the cover keeps its image and only its background
                // colour changes. For the rest, the image is cleared first.
                if (!(selectedNo in 1215..1234)) {
                    findViewById<AppCompatImageView>(R.id.ivCoverTemp).setImageResource(0)
                }
                // Set on the cover while it is visible, whichever id branch ran.
                findViewById<AppCompatImageView>(R.id.ivCoverTemp).setBackgroundColor(i)
            }
            if (findViewById<AppCompatImageView>(R.id.ivBackHall).visibility == View.VISIBLE) {
                findViewById<AppCompatImageView>(R.id.ivBackHall).setImageResource(0)
                findViewById<AppCompatImageView>(R.id.ivBackHall).setBackgroundColor(i)
            }
            // mainFrame has children once getDataFromDb has added photo slots or overlays. Before
            // that the background view keeps its colour.
            if (findViewById<FrameLayout>(R.id.mainFrame).childCount > 0) {
                findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackcolor(i)
            }
        } else {
            if (findViewById<FrameLayout>(R.id.mainFrame).childCount > 0) {
                findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).setBackcolor(i)
            }
        }
    }

    /**
     * Tiles a picked background image into the mask. An empty url, or a template without a visible
     * mask, leaves the mask unchanged.
     */
    private fun setMaskImage(url: String) {
        if (isMaskVisibal) {
            // The image is cleared before tiling so the old mask image does not show underneath.
            if (url.isNotEmpty()) {
                view.findViewById<PhotoForeTemplateImageView>(R.id.ivMaskView).setImageResource(0)
                view.findViewById<PhotoForeTemplateImageView>(R.id.ivMaskView)
                    .setBackTiledImagesdcard(url, true)
            }
        }
    }




   // ------------------------------------------------------------------------------

   // TEXT STICK MANAGEMENT

   // ------------------------------------------------------------------------------
   private fun initTextViews(num: Int) {
      // num 0 is the first build and also creates the text and alignment menus. The font broadcast
      // passes 1, which rewires the panels and helpers again without appending duplicate menu
      // entries.
      if (num == 0) {
         setAdapterTextMenu()
         setAdapterTextAlign()
      }
      // Opacity progress goes straight to setTextOpacity.
      val csTextOpacitySeekbar = findViewById<IndicatorSeekBar>(R.id.csTextOpacitySeekbar)
      csTextOpacitySeekbar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
         override fun onSeeking(seekParams: SeekParams) {
            textOpacity(seekParams.progress)
         }
         override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
         override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
      })
      // The size bar maps progress p to p/10 + 1, so progress 15 gives a 2.5 scale through
      // textSize.
      val csTextSizeSeekBar = findViewById<IndicatorSeekBar>(R.id.csTextSizeSeekBar)
      csTextSizeSeekBar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
         override fun onSeeking(seekParams: SeekParams) {
            // Integer progress divided by a Float gives a fractional step, so progress 7 gives 1.7
            // rather than 1.
            val i = seekParams.progress / 10.toFloat() + 1
            textSize(i)
         }

         override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}

         override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
      })
      // Rebuilds bgColor and colList, so the galleries below show the current palette and their
      // positions index it directly.
      loadBGColor()
      // One adapter instance is shared by the text colour, shadow, outline and background
      // galleries.
      colorAdapter = ColorAdapter(this@LayoutActivitySquare, colList)
      val gallaryTextColor = findViewById<Gallery>(R.id.gallaryTextColor)
      gallaryTextColor!!.adapter = colorAdapter
      // Each gallery starts at position 2.
      findViewById<Gallery>(R.id.gallaryTextColor)!!.setSelection(2)
      // A tap clears all visible selection markers, marks the tapped item, and applies bgColor at
      // the same position.
      findViewById<Gallery>(R.id.gallaryTextColor)!!.onItemClickListener =
         AdapterView.OnItemClickListener { parent, view1, i, i2 ->
            setItemNormalColor(findViewById(R.id.gallaryTextColor))
            view1.findViewById<RelativeLayout>(R.id.relativelayoutSelectedColorView)
               .visibility = View.VISIBLE
            textColor(bgColor[i])
         }
      // The long-press handler is shared, so it checks the position against colList itself.
      findViewById<Gallery>(R.id.gallaryTextColor)!!.onItemLongClickListener = colorGalleryListener
      //Sticker
      var layoutParams = RelativeLayout.LayoutParams(
         screenWidth, screenHeight / 4 + screenHeight / 4 / 4 / 2
      )
      // The text panel is full width and screenHeight/4 + screenHeight/32 tall with integer
      // division. A 1920 px screen gives 480 + 60 = 540 px.
      findViewById<RelativeLayout>(R.id.lnText)!!.layoutParams = layoutParams
      // The sticker panel is screenHeight/5 tall, for example 384 px on a 1920 px screen.
      // relativBackground reuses the text panel size.
      var layoutParams2 = RelativeLayout.LayoutParams(
         screenWidth,
         screenHeight / 5
      )
      findViewById<RelativeLayout>(R.id.relativeSticker)!!.layoutParams = layoutParams2
      findViewById<NestedScrollView>(R.id.relativBackground)!!.layoutParams = layoutParams
      // A new FontHelper is built on every call and attached to the Main root.
      fontHelper = FontHelper(mContext, findViewById(R.id.Main))
      // The last font item opens the store with request code -1, so no result returns. New fonts
      // arrive through the UPDATE_FONT broadcast, which rebuilds this panel.
      fontHelper.setFontBottomLastClickInterface(object : FontBottomLastClickInterface {
         override fun onFontBottomLastItemClickListnear(i: Int) {
            // The Intent is filled by LayoutActivitySquareFontStoreLambda before it is started.
            val intent = Intent(this@LayoutActivitySquare, StoreActivity::class.java).apply(LayoutActivitySquareFontStoreLambda)
            startActivityForResult(intent, -1, null)
         }

         override fun onFontMainPos(num: Int) {}
      })
      // A picked typeface goes to fontApply, which only changes the current sticker when it is a
      // TextSticker.
      fontHelper.setFontItemClickInterface(object : FontItemClickInterface {
         override fun onFontItemListClickListnear(typeface: Typeface, i: Int) {
            fontApply(typeface)
         }
      })
      // Shadow colours come from the same shared adapter and the same bgColor positions as the
      // text colours.
      findViewById<Gallery>(R.id.gallaryTextShadowColor)!!.adapter = colorAdapter
      findViewById<Gallery>(R.id.gallaryTextShadowColor)!!.setSelection(2)
      findViewById<Gallery>(R.id.gallaryTextShadowColor)!!.onItemClickListener =
         AdapterView.OnItemClickListener { parent, view1, i, i2 ->
            setItemNormalColor(findViewById(R.id.gallaryTextShadowColor))
            view1.findViewById<RelativeLayout>(R.id.relativelayoutSelectedColorView)
               .visibility = View.VISIBLE
            textShadowColor(bgColor[i])
         }
      findViewById<Gallery>(R.id.gallaryTextShadowColor)!!.onItemLongClickListener =
         colorGalleryListener
      // The shadow offset bar is centred at 50. textShadowDyr receives (progress - 50) / 4.
      val csTextShadowSetter = findViewById<IndicatorSeekBar>(R.id.csTextShadowSetter)
      csTextShadowSetter!!.setOnSeekChangeListener(object : OnSeekChangeListener {
         override fun onSeeking(seekParams: SeekParams) {
            // progressFloat keeps fractional progress, so 52.5 gives 0.625.
            textShadowDyr((seekParams.progressFloat - 50) / 4)
         }

         override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
         override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
      })
      // Outline gallery taps go through textOutlineColor, which also turns the outline on.
      findViewById<Gallery>(R.id.gallaryTextOutlineColor)!!.adapter = colorAdapter
      findViewById<Gallery>(R.id.gallaryTextOutlineColor)!!.setSelection(2)
      findViewById<Gallery>(R.id.gallaryTextOutlineColor)!!.onItemClickListener =
         AdapterView.OnItemClickListener { parent, view1, i, i2 ->
            setItemNormalColor(findViewById(R.id.gallaryTextOutlineColor))
            view1.findViewById<RelativeLayout>(R.id.relativelayoutSelectedColorView)
               .visibility = View.VISIBLE
            textOutlineColor(bgColor[i])
         }
      findViewById<Gallery>(R.id.gallaryTextOutlineColor)!!.onItemLongClickListener =
         colorGalleryListener
      // Outline size progress goes straight to outlineSize.
      val csTextOutlineSize = findViewById<IndicatorSeekBar>(R.id.csTextOutlineSize)
      csTextOutlineSize!!.setOnSeekChangeListener(object : OnSeekChangeListener {
         override fun onSeeking(seekParams: SeekParams) {
            // The value passed is the outline size, even though the parameter name in
            // textOutlineColorSize says color.
            textOutlineColorSize(seekParams.progress)
         }

         override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
         }

         override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
         }
      })
      // Text background colour taps go to textBackGroundColor, and opacity is set separately
      // below.
      findViewById<Gallery>(R.id.gallaryTextBackgroundColor)!!.adapter = colorAdapter
      findViewById<Gallery>(R.id.gallaryTextBackgroundColor)!!.setSelection(2)
      findViewById<Gallery>(R.id.gallaryTextBackgroundColor)!!.onItemClickListener =
         AdapterView.OnItemClickListener { parent, view1, i, i2 ->
            setItemNormalColor(findViewById(R.id.gallaryTextBackgroundColor))
            view1.findViewById<RelativeLayout>(R.id.relativelayoutSelectedColorView)
               .visibility = View.VISIBLE
            textBackGroundColor(bgColor[i])
         }
      findViewById<Gallery>(R.id.gallaryTextBackgroundColor)!!.onItemLongClickListener =
         colorGalleryListener
      // Background opacity progress goes straight to setTextBackgroundOpacity.
      val csTextBackgorundOpacity = findViewById<IndicatorSeekBar>(R.id.csTextBackgorundOpacity)
      csTextBackgorundOpacity!!.setOnSeekChangeListener(object : OnSeekChangeListener {
         override fun onSeeking(seekParams: SeekParams) {
            textBackGroundColorOpacity(seekParams.progress)
         }

         override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
         }

         override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
         }
      })
      // Nine nudge entries in a fixed order. The click handler below uses each entry's list
      // position, not its second constructor value, to pick the move.
      val nudgeMenuList = ArrayList<Nudge>()
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_up,
            0,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_down,
            1,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_left,
            2,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_right,
            3,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_center,
            4,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_top_left,
            5,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_top_right,
            6,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_bottom_left,
            7,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_bottom_right,
            8,
         )
      )
      // Moves the current text sticker. Positions 0 to 3 shift its top-left point by increment
      // while keeping the angle. Positions 5 to 8 and 4 move it to the position of the matching
      // reference view and reset the angle to 0. Any other position falls back to moving right.
      val mmci = object : MainMenuClickInterface {
         override fun onMainMenuItemClick(position: Int) {
            // The handler does nothing unless the nudge adapter has items and the current sticker
            // is a TextSticker.
            if (nudgeAdapter!!.itemCount > 0) {
               val stickerView: StickerView? = findViewById(R.id.sticker_view)
               val currentSticker: Sticker? = stickerView!!.currentSticker
               if (currentSticker != null && currentSticker is TextSticker) {
                  val currentSticker2 = currentSticker as TextSticker?
                  var f: Float = currentSticker2!!.mappedBoundPoints[0]
                  // mappedBoundPoints[0] and [1] are the sticker's mapped top-left corner. All
                  // moves start from that point.
                  var f2: Float = currentSticker2!!.mappedBoundPoints[1]
                  // Keeping the current angle means a rotated sticker stays rotated while it is
                  // nudged.
                  val currentAngle: Float = currentSticker2!!.currentAngle
                  val item: Nudge = nudgeAdapter!!.getItem(position)
                  val angle = item.angle
                  // For example, top-left (100, 200) becomes (100, 190) for position 0 and (110,
                  // 200) for position 3.
                  if (position == 0) {
                     moveObjectXY(currentSticker2, f, f2 - increment, currentAngle)
                  } else if (position == 1) {
                     moveObjectXY(currentSticker2, f, f2 + increment, currentAngle)
                  } else if (position == 2) {
                     moveObjectXY(currentSticker2, f - increment, f2, currentAngle)
                  } else if (position == 3) {
                     moveObjectXY(currentSticker2, f + increment, f2, currentAngle)
                  } else if (position != 4 && position != 5 && position != 6 && position != 7 && position != 8) {
                     moveObjectXY(currentSticker2, f + increment, f2, currentAngle)
                  } else if (position != 4) {
                     when (position) {
                        5 -> {
                           f = findViewById<AppCompatTextView>(R.id.tvTopLeft).x
                           f2 = findViewById<AppCompatTextView>(R.id.tvTopLeft).y
                        }
                        6 -> {
                           f = findViewById<AppCompatTextView>(R.id.tvTopRight).x
                           f2 = findViewById<AppCompatTextView>(R.id.tvTopRight).y
                        }
                        7 -> {
                           f = findViewById<AppCompatTextView>(R.id.tvBottomLeft).x
                           f2 = findViewById<AppCompatTextView>(R.id.tvBottomLeft).y
                        }
                        8 -> {
                           f = findViewById<AppCompatTextView>(R.id.tvBottomRight).x
                           f2 = findViewById<AppCompatTextView>(R.id.tvBottomRight).y
                        }
                     }
                     // The angle passed is 0, so a corner move also removes any rotation.
                     moveObjectXY(currentSticker2, f, f2, 0.0f)
                  } else {
                     // Position 4 uses tvCenter's x and y as the new top-left point, again with
                     // angle 0.
                     f = findViewById<AppCompatTextView>(R.id.tvCenter).x
                     f2 = findViewById<AppCompatTextView>(R.id.tvCenter).y
                     moveObjectXY(currentSticker2, f, f2, 0.0f)
                  }
               }
            }
         }
      }
      // The adapter gets the handler above, so each tap calls onMainMenuItemClick with the tapped
      // position.
      nudgeAdapter = NudgeAdapter(mContext, nudgeMenuList, mmci)
      // A DefaultItemAnimator is installed first so the cast to SimpleItemAnimator on the next
      // line succeeds.
      findViewById<RecyclerView>(R.id.rvNudge).itemAnimator = DefaultItemAnimator()
      val itemAnimator = findViewById<RecyclerView>(R.id.rvNudge).itemAnimator
      (itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = true
      findViewById<RecyclerView>(R.id.rvNudge).adapter = nudgeAdapter
      // The rotate bar sets an absolute angle equal to the progress value, in degrees. The
      // top-left point stays in place, so the sticker turns about that corner rather than its
      // centre.
      val csTextRotate = findViewById<IndicatorSeekBar>(R.id.csTextRotate)
      csTextRotate!!.setOnSeekChangeListener(object : OnSeekChangeListener {
         override fun onSeeking(seekParams: SeekParams) {
            // This only acts when the current sticker is a TextSticker. The values computed below
            // are only logged.
            val sticker = findViewById<StickerView>(R.id.sticker_view)!!
            val currentSticker: Sticker? = sticker.getCurrentSticker()
            if (currentSticker != null && currentSticker is TextSticker) {
               Utils.Log("PP", "Width " + currentSticker!!.width)
               Utils.Log("PP", "Height " + currentSticker!!.height)
               Utils.Log("PP", "C - Width " + currentSticker!!.currentWidth)
               Utils.Log("PP", "C - Height " + currentSticker!!.currentHeight)
               Utils.Log("PP", "X " + currentSticker!!.mappedBoundPoints[0])
               Utils.Log("PP", "Y " + currentSticker!!.mappedBoundPoints[1])
               Utils.Log("PP", "Progress " + seekParams.progress)
               val f: Float = currentSticker!!.mappedBoundPoints[0]
               val currentWidth: Float = currentSticker!!.currentWidth
               val f3 = 2.toFloat()
               val f2: Float =
                  currentSticker!!.mappedBoundPoints[1] + currentSticker!!.currentHeight / 2.toFloat()
               Utils.Log("PP", "C -x " + (f + currentWidth / f3))
               Utils.Log("PP", "C -y $f2")
               // moveObjectXY rebuilds the whole matrix from this angle, the current scale and the
               // top-left point.
               moveObjectXY(
                  currentSticker,
                  currentSticker!!.mappedBoundPoints[0],
                  currentSticker!!.mappedBoundPoints[1],
                  seekParams.progress.toFloat()
               )
            }
         }

         override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
         }

         override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
         }
      })
      // Setting a click listener makes relTextView clickable, so taps on the panel stop there
      // instead of reaching the views behind it.
      findViewById<RelativeLayout>(R.id.relTextView)!!.setOnClickListener(LayoutActivitySquareNoOpClickListener)
      // Flips the current text sticker with mode 1 and swaps the flip icon.
      findViewById<FrameLayout>(R.id.flHorizontal)!!.setOnClickListener(object : View.OnClickListener {
         override fun onClick(view: View) {
            flip(0)
         }
      })
      // Copies the current text sticker's size, text, font, alignment, colour, angle and outline
      // colour into a new TextSticker with a new id. The copy is placed 25 px right of the
      // original.
      findViewById<FrameLayout>(R.id.flCopy)!!.setOnClickListener(object : View.OnClickListener {
         override fun onClick(view: View) {
            if (findViewById<StickerView?>(R.id.sticker_view) != null) {
               val stickerView = findViewById<StickerView>(R.id.sticker_view)
               val currentSticker: Sticker? = stickerView!!.getCurrentSticker()
               if (currentSticker != null && currentSticker is TextSticker) {
                  // The copy is built with the original's current width and height, converted to
                  // Int.
                  sticker = TextSticker(
                     this@LayoutActivitySquare,
                     null,
                     currentSticker.getCurrentWidth().toInt(),
                     currentSticker.getCurrentHeight().toInt()
                  )
                  sticker!!.setText(currentSticker.getText())
                  // A new id from Utils.createID keeps the copy's tag apart from the original's.
                  sticker!!.setTag(Utils.createID())
                  sticker!!.setTextSize(currentSticker.getTextSize())
                  sticker!!.setTypeface(currentSticker.getFontface())
                  sticker!!.setTextAlign(currentSticker.getAlignment())
                  sticker!!.textColor = currentSticker.getTextColor()
                  // The copy keeps the original's angle.
                  sticker!!.setCurrentAngle(currentSticker.getCurrentAngle())
                  Utils.Log(
                     "PP",
                     "Text Color " + currentSticker.getTextColor()
                  )
                  sticker!!.setOutlineColor(currentSticker.getOutlineColor())
                  Utils.Log(
                     "PP",
                     "Outline Color " + currentSticker.getOutlineColor()
                  )
                  // The shadow colour is only copied when it is not -1.
                  if (currentSticker.getShadowColor() != -1) {
                     sticker!!.setShadowColor(currentSticker.getShadowColor())
                  }
                  Utils.Log(
                     "PP",
                     "Shadow Color " + currentSticker.getShadowColor()
                  )
                  // The background colour is copied unless it equals the value tested here. A
                  // stored background of 0 also sets the copy's background opacity to 0.
                  if (currentSticker.getTextBackgroundColor() != -16777216) {
                     sticker!!.setTextBackgroundColor(currentSticker.getTextBackgroundColor())
                  }
                  if (currentSticker.getTextBackgroundColor() == 0) {
                     sticker!!.setTextBackgroundOpacity(0)
                  }
                  Utils.Log(
                     "PP",
                     "BG Color " + currentSticker.getTextBackgroundColor()
                  )
                  Utils.Log(
                     "PP",
                     "BG Opacity " + currentSticker.getTextBackgroundOpacity()
                  )
                  // The copy is re-measured before it is placed, so its bounds match the copied
                  // text and size.
                  sticker!!.resizeText()
                  // The copy's x is the original's left + 25. Its y is the original's top plus
                  // half its current height. For example, top-left (100, 200) with height 80 gives
                  // (125, 240).
                  findViewById<StickerView>(R.id.sticker_view)!!.addStickerImmediatelyPoistion(
                     sticker!!,
                     currentSticker.mappedBoundPoints[0] + 25,
                     currentSticker.mappedBoundPoints[1]
                             + currentSticker.getCurrentHeight()
                     / 2.toFloat()
                  )
                  // The confirmation shows after the copy has been added.
                  setMessage("Copied")
               }
            }
         }
      })
   }
   private lateinit var fontHelper: FontHelper
   private var nudgeAdapter: NudgeAdapter? = null

   /**
    * Appends a new line of text to the current text sticker, re-measures it, and moves it to keep
    * its angle. Every exception inside is caught and logged.
    */
   fun oncompleteText(text: String, mLayoutHeight: Int) {
      try {
         Utils.Log("PP", "COMPLT Text")
         if (findViewById<StickerView?>(R.id.sticker_view) != null) {
            val sticker = findViewById<StickerView>(R.id.sticker_view)
            val currentSticker: Sticker? = sticker!!.getCurrentSticker()
            if (currentSticker != null && currentSticker is TextSticker) {
               // The current sticker is cast to TextSticker, and the type check above means the
               // cast cannot fail.
               val currentSticker1 = currentSticker as TextSticker?
               currentSticker1!!.text = currentSticker1.text.toString() + "\n" + text
               // After resizeText, currentHeight reflects the extra line, and the move below uses
               // the difference.
               currentSticker1!!.resizeText()
               val f = currentSticker1!!.mappedBoundPoints[0]
               val f2 = currentSticker1!!.mappedBoundPoints[1]
               val currentAngle = currentSticker1!!.currentAngle
               // Shifts the sticker down by currentHeight minus height and keeps its angle. For
               // example, 140 and 100 move it down 40.
               moveObjectXY(
                  currentSticker1,
                  f,
                  f2 + (currentSticker1!!.currentHeight - currentSticker1!!.height),
                  currentAngle
               )
            }
         }
      } catch (e: Exception) {
         // Errors are logged with their stack trace and not shown to the user.
         Log.e("Exception", "oncompleteText: ", e)
      }

   }

   /**
    * Acts on the sticker field, the text sticker made last, not on the StickerView's current
    * sticker. It must be non-null here, since the !! is outside any try. Both num branches
    * set the same alignment.
    */
   fun getDirectionText(alignment: Layout.Alignment?, num: Int) {
      if (num == 0) {
         sticker!!.setTextAlign(alignment)
      } else if (num == 1) {
         sticker!!.setTextAlign(alignment)
      }
      sticker!!.resizeText()
   }

    /**
     * Handles the text sticker actions: resetting the current text sticker,
     * changing its outline, and flipping it.
     */
    private fun resetCurrentSticker() {
        val stickerView = findViewById<StickerView>(R.id.sticker_view)
        val currentSticker = stickerView.currentSticker
        if (currentSticker is TextSticker) {
            // The replacement uses the same width, height and text. Font, colours, outline, shadow
            // and position are not carried over, so they return to the defaults set below.
            sticker = TextSticker(
                this,
                null,
                currentSticker.width,
                currentSticker.height
            )
            val text = currentSticker.text
            // A fresh id keeps the new sticker's tag apart from the removed one.
            sticker!!.tag = Utils.createID()
            sticker!!.textColor = Color.BLACK
            sticker!!.textAlign = Layout.Alignment.ALIGN_CENTER
            sticker!!.text = text
            sticker!!.resizeText()
            // The new sticker is added before the old one is removed, so the view always holds at
            // least one of them.
            findViewById<StickerView>(R.id.sticker_view).addSticker(
                sticker!!
            )
            // Removing the old sticker after the add keeps the text on screen throughout the
            // reset.
            findViewById<StickerView>(R.id.sticker_view).remove(currentSticker)
            findViewById<StickerView>(R.id.sticker_view).invalidate()
            setMessage("Reset Text")
        }
    }

    /**
     * The value is the outline size from csTextOutlineSize progress, even though the parameter is
     * named color.
     */
    private fun textOutlineColorSize(color: Int) {
        val sticker = findViewById<StickerView>(R.id.sticker_view)
            .currentSticker
        if (sticker is TextSticker) {
            // The new size is set on the current text sticker, then notifyTextSticker re-measures
            // and redraws it.
            sticker.outlineSize = color
            notifyTextSticker(sticker)
        }
    }

    /**
     * Only acts when the current sticker is a TextSticker. The only caller, the horizontal flip
     * button, passes 0.
     */
    private fun flip(i: Int) {
        if (findViewById<StickerView>(R.id.sticker_view) != null) {
            val sticker = findViewById<StickerView>(R.id.sticker_view)
                .currentSticker
            if (sticker is TextSticker) {
                // Mode 0 also swaps the flip icon and clears flipView. Any other value only calls
                // flipCurrentSticker(2).
                if (i == 0) {
                    findViewById<AppCompatImageView>(R.id.ivFlip).setImageResource(R.drawable.ic_flip_up)
                    flipView = false
                    // Flip mode 1 is passed to StickerView here, and mode 2 in the other branch.
                    findViewById<StickerView>(R.id.sticker_view).flipCurrentSticker(1)
                } else {
                    findViewById<StickerView>(R.id.sticker_view).flipCurrentSticker(2)
                }
            }
        }
    }


    // Builds the text-editing menu: fills the menu list with its entries, wires the click
    // handling that shows the matching option panel, and attaches the adapter to the text menu view.
    private fun setAdapterTextMenu() {
        // Ten entries are appended to textList, with Font first and its flag set to true. Each tag
        // must match a branch in the click handler below, or the tap only moves the highlight.
        mainMenuModel = MainMenuModel(R.drawable.ic_fonttext, "Font", "Font",true)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_textresize, "Resize","Resize", false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_color, "Color","Color",false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_formating, "Format","Format", false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_outline, "Outline","Outline", false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_shadow, "Shadow","Shadow", false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_font_shadow, "Background","Background", false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_nudge, "Nudge","Nudge",false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_rotate, "Rotate","Rotate", false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_close_svg, "Close","Close", false)
        textList.add(mainMenuModel!!)


        // Each tap highlights the entry, hides the grid, then shows the panel named by the entry's
        // tag and hides the others. A panel that is already visible is left as it is, so tapping
        // its entry again changes nothing.
        textAdapter = TextAdapter(mContext,
            textList as List<MainMenuModel>, object : MainMenuClickInterface {
                override fun onMainMenuItemClick(position: Int) {
                    // An empty adapter makes the whole tap a no-op.
                    if (textAdapter!!.itemCount > 0) {
                        textAdapter!!.update(position)
                        gridHide()
                        // Every branch follows the same rule: exactly one option panel visible and
                        // all the others gone.
                        if (textList[position].tag == "Font") {
                            // The visibility check means a repeated tap does not hide and re-show
                            // the same panel.
                            if (findViewById<LinearLayout>(R.id.llFontLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        }  else if (textList[position].tag == "Color") {
                            if (findViewById<LinearLayout>(R.id.llColorLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        }  else if (textList[position].tag == "Format") {
                            if (findViewById<LinearLayout>(R.id.llTextAlignment).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        }  else if (textList[position].tag == "Outline") {
                            if (findViewById<LinearLayout>(R.id.llTextOutline).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        }  else if (textList[position].tag == "Shadow") {
                            if (findViewById<LinearLayout>(R.id.llShadow).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        }  else if (textList[position].tag == "Background") {
                            if (findViewById<LinearLayout>(R.id.llBackground).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[position].tag == "Nudge") {
                            if (findViewById<LinearLayout>(R.id.llNudge).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[position].tag == "Resize") {
                            if (findViewById<LinearLayout>(R.id.llReizeLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[position].tag == "Rotate") {
                            if (findViewById<LinearLayout>(R.id.llRotate).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                            }
                        } else if (textList[position].tag == "Reset") {
                            resetCurrentSticker()

                            if (textAdapter!!.itemCount > 0) {
                                textAdapter!!.update(0)
                                findViewById<RecyclerView>(R.id.rvTextMenu).smoothScrollToPosition(
                                    0
                                )
                            }
                            if (findViewById<LinearLayout>(R.id.llFontLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                            }
                        } else if (textList[position].tag == "Close") {
                            // Close moves the highlight back to the first entry, closes the panel,
                            // and hides sticker decorations and guides.
                            if (textAdapter!!.itemCount > 0) {
                                textAdapter!!.update(0)
                            }
                            // closeTextLayout brings back the bottom menu.
                            closeTextLayout(null)
                            updateSticker()
                        }
                    }
                }
            }
        )
        // The default animator is installed so the cast to SimpleItemAnimator on the next line
        // succeeds.
        findViewById<RecyclerView>(R.id.rvTextMenu).itemAnimator = DefaultItemAnimator()
        // Change animations are turned on for highlight updates.
        var itemAnimator = findViewById<RecyclerView>(R.id.rvTextMenu).itemAnimator as SimpleItemAnimator
        itemAnimator.setSupportsChangeAnimations(true)
        // The adapter is attached after the animator is set up.
        findViewById<RecyclerView>(R.id.rvTextMenu).adapter = textAdapter
    }

    private fun setAdapterTextAlign() {


        // Six entries are appended to alignmentList: three alignments, then three case changes.
        // Like textList, this only grows, so it is built only for initTextViews(0).
        mainMenuModel = MainMenuModel(R.drawable.left_uicon, "Left", "Left", false)
        alignmentList.add(mainMenuModel!!)


        mainMenuModel = MainMenuModel(R.drawable.center_uicon, "Center", "Center", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.right_uicon, "Right", "Right", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_caps, "Caps", "Caps", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_small, "Small", "Small", false)
        alignmentList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_s_caps, "CC", "CC", false)
        alignmentList.add(mainMenuModel!!)



        // Each tap highlights the entry and maps its tag to an action. Left gives ALIGN_NORMAL,
        // Center gives ALIGN_CENTER and Right gives ALIGN_OPPOSITE, all through textApply. Caps,
        // Small and CC call caps with 0, 1 and 2.
        alignadapter = AligmentAdapter(mContext, alignmentList, object : MainMenuClickInterface {
            override fun onMainMenuItemClick(position: Int) {
                // An empty adapter makes the tap a no-op.
                if (alignadapter!!.itemCount > 0) {
                    alignadapter!!.update(position)
                    // The tag of the entry at that position decides the action, not its title.
                    val menuModel = alignmentList[position]
                    val type = menuModel.getTag()
                    if (type != null) {
                        when (type) {
                            "Center" -> textApply(Layout.Alignment.ALIGN_CENTER)
                            "Left" -> textApply(Layout.Alignment.ALIGN_NORMAL)
                            "Right" -> textApply(Layout.Alignment.ALIGN_OPPOSITE)
                            "Caps" -> caps(0)
                            "Small" -> caps(1)
                            "CC" -> caps(2)
                        }
                    }
                }
            }
        })

        // The default animator is installed so the cast to SimpleItemAnimator succeeds.
        val rvAlignment = findViewById<RecyclerView>(R.id.rvAlignment)
        rvAlignment.itemAnimator = DefaultItemAnimator()
        (rvAlignment.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true

        rvAlignment.adapter = alignadapter


    }

    // type: 0 = upper case, 1 = lower case, 2 = camel case
    private fun caps(type: Int) {
        var text: String?
        if (findViewById<StickerView>(R.id.sticker_view) != null) {
            // The text is read from and written to the current sticker.
            val stickers = findViewById<StickerView>(R.id.sticker_view)!!.currentSticker
            // The null test is on the `sticker` field, the last text sticker created, while the
            // type test is on the current sticker. Both must pass.
            if (sticker != null && stickers is TextSticker) {
                val stickersText = stickers
                text = stickersText.text
                // Null or empty text is left unchanged.
                if (text != null && text.isNotEmpty()) {
                    when (type) {
                        0 -> {
                            text = CaseManipulation.toUpperCase(text)
                        }
                        1 -> {
                            text = CaseManipulation.toLowerCase(text)
                        }
                        2 -> {
                            text = CaseManipulation.toCamelCase(text)
                        }
                    }
                    // The converted text is written back, then notifyTextSticker re-measures the
                    // sticker so its bounds fit the new case.
                    stickersText.text = text
                    notifyTextSticker(stickersText)
                }
            }
        }
    }


    /**
     * Rebuilds the sticker's matrix from scratch. The matrix rotates first, then scales by the
     * current scale, then translates, so a local point p maps to translate(scale(rotate(p))). With
     * angle 90, scale 1 and (x, y) = (50, 60), the local point (10, 0) becomes (0, 10) and then
     * (50, 70).
     */
    @Synchronized
    private fun moveObjectXY(stickerCurrent: Sticker?, x: Float, y: Float, angle: Float) {
        // A new Matrix starts as identity, so any earlier transform is dropped rather than
        // combined.
        val matrix = Matrix()
        // preRotate on the identity matrix rotates about the local origin, which is the sticker's
        // top-left corner.
        matrix.preRotate(angle)
        // The sticker must not be null, because !! throws here. The current scale is kept so
        // moving does not change the sticker's size.
        matrix.postScale(stickerCurrent!!.currentScale, stickerCurrent!!.currentScale)
        // The translation comes last, so (x, y) becomes exactly where the local origin lands.
        matrix.postTranslate(x, y)
        // The matrix is set before the cast below, so only TextStickers may be passed. An image
        // sticker would throw ClassCastException.
        stickerCurrent.matrix = matrix
        (stickerCurrent as TextSticker).resizeText()

        // replace and invalidate redraw the sticker in its new place.
        findViewById<StickerView>(R.id.sticker_view).replace(stickerCurrent)
        findViewById<StickerView>(R.id.sticker_view).invalidate()

    }

    /**
     * Closes the text panel and brings back the bottom menu. Sticker borders and icons stay
     * visible, and closeTextLayoutFrom adds hiding them.
     */
    fun closeTextLayout(view: View?) {
        Utils.disableViewWithAnim(arrayOf(
                findViewById<View>(com.picfy.indigrid.R.id.relTextView)), 1, this@LayoutActivitySquare)
        // The bottom menu is re-enabled after the text panel is disabled.
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.llBottom)), 1, this@LayoutActivitySquare)
    }

    /**
     * Hides the selection marker on every visible child of the gallery. Every child layout must
     * contain relativelayoutSelectedColorView, because a missing view makes the cast throw.
     */
    private fun setItemNormalColor(gallery: Gallery) {

        // The loop only covers children the Gallery currently holds, not every adapter position.
        for (i in 0 until gallery.childCount) {
            val item = gallery.getChildAt(i)
            // The cast to RelativeLayout requires that id to be a RelativeLayout in the item
            // layout.
            val colorView = item.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout
            colorView.visibility = View.GONE

        }
    }

    /**
     * Rebuilds bgColor and colList from Cols.COLORS, one entry per colour in the same order, so
     * index i means the same colour in both.
     */
    private fun loadBGColor() {
        // A new array is created on each call, and the old one is dropped.
        bgColor = IntArray(Cols.COLORS.size)
        for (i in Cols.COLORS.indices) {
            // Each colour code is converted with Cols.getColorCode.
            bgColor[i] = Cols.getColorCode(Cols.COLORS[i])
        }
        // colList is replaced with a new list. colorGalleryListener reads the field, so it sees
        // the new list. Holders of the old list, such as an earlier ColorAdapter or
        // BackgroundHelper, keep the old one.
        colList = ArrayList()
        for (col in bgColor) {
            colList.add(ColMod(col, false))
        }

    }

    /**
     * Installs four corner icons and the operation listener. Borders and icons start hidden and
     * are shown when a sticker is touched or clicked.
     */
    private fun stickerInit() {
        findViewById<StickerView>(R.id.sticker_view).setShowBorder(false)
        findViewById<StickerView>(R.id.sticker_view).setShowIcons(false)
        // The delete icon uses position 1. Its width is saved in stickerIconWidth.
        val icon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable
                .ic_sticker_delete_sg), 1)
        // An anonymous subclass of DeleteIconEvent is used as it is, with no overrides.
        icon.iconEvent = object : DeleteIconEvent() {}
        // The icon width is read after the icon is built.
        stickerIconWidth = icon.width
        // The zoom icon uses position 3 with ZoomIconEvent.
        val iconZoom = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_resize),
                3)
        iconZoom.iconEvent = ZoomIconEvent()
        // Despite its drawable, this icon's event opens the text panel for text stickers and the
        // colour panel for image stickers.
        val iconType = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_flip), 0)
        // openMenu is a property getter with side effects, so the panel opens every time the
        // property is read.
        iconType.iconEvent = object : HelloIconEvent() {
            // With no current sticker, nothing opens and 0 is still returned.
            override val openMenu: Int get() {
                val currentStriker = findViewById<StickerView>(R.id.sticker_view).currentSticker
                if (currentStriker != null) {
                    if (currentStriker is TextSticker) {
                        visibleTextLayout()
                    } else {
                        openStrikerColorsMenu()
                    }
                }
                // The returned value is always 0, and the panel switch is the only real effect.
                return 0
            }
        }
        // The edit icon uses position 2.
        val iconEdit = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_edit),
                2)
        // For a text sticker, this reopens the input dialog with position -1, so onComplete writes
        // the result back into the current sticker. Image stickers get the colour panel instead.
        iconEdit.iconEvent = object : HelloIconEvent() {
            override val openMenu: Int get() {
                val currentStriker = findViewById<StickerView>(R.id.sticker_view).currentSticker
                if (currentStriker != null) {
                    if (currentStriker is TextSticker) {
                        val dialog = BubbleInputDialog(this@LayoutActivitySquare)
                        dialog.setCompleteCallBack(this@LayoutActivitySquare)
                        dialog.setText(currentStriker.text, -1)
                        dialog.show()
                    } else {
                        openStrikerColorsMenu()
                    }
                    // The grid is hidden whenever a current sticker exists, whichever panel
                    // opened.
                    gridHide()
                }
                return 0
            }
        }
        // This list sets which icons StickerView draws and which events they trigger.
        findViewById<StickerView>(R.id.sticker_view).icons = listOf<BitmapStickerIcon>(icon, iconZoom, iconType, iconEdit)
        // Most callbacks hide the guides and grid. Click and touch-down also show borders and
        // icons, and dragging shows the grid and runs the centre-snap check.
        findViewById<StickerView>(R.id.sticker_view).setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            // Adding any sticker hides the grid and guides.
            override fun onStickerAdded(sticker: Sticker) {
                gridHide()
            }

            // Clicking shows borders and icons. Only text stickers also open the text panel.
            override fun onStickerClicked(sticker: Sticker) {
                findViewById<StickerView>(R.id.sticker_view).setShowBorder(true)
                findViewById<StickerView>(R.id.sticker_view).setShowIcons(true)
                findViewById<StickerView>(R.id.sticker_view).invalidate()
                if (sticker is TextSticker) {
                    visibleTextLayout()
                }
            }

            override fun onStickerDeleted(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerDeleted")
            }

            // When a drag ends, the guides shown by the snap check are hidden again.
            override fun onStickerDragFinished(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerDragFinished")
                findViewById<View>(R.id.vertical).visibility = View.GONE
                findViewById<View>(R.id.horizontal).visibility = View.GONE
                gridHide()
            }

            // Touch-down shows the handles and clears leftover guides before a new gesture.
            override fun onStickerTouchedDown(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerTouchedDown")
                findViewById<StickerView>(R.id.sticker_view).setShowBorder(true)
                findViewById<StickerView>(R.id.sticker_view).setShowIcons(true)
                findViewById<StickerView>(R.id.sticker_view).invalidate()
                findViewById<View>(R.id.vertical).visibility = View.GONE
                findViewById<View>(R.id.horizontal).visibility = View.GONE
                gridHide()
            }

            override fun onStickerZoomFinished(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerZoomFinished")
                gridHide()
            }

            override fun onStickerFlipped(sticker: Sticker) {
                Utils.Log("Sticker", "onStickerFlipped")
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
                Utils.Log("Sticker", "onDoubleTapped: double tap will be with two click")
            }

            // The grid stays visible during the drag. The snap check then decides whether to show
            // the centre guides.
            override fun onStickerDragging(sticker: Sticker, dX: Float, dY: Float) {
                findViewById<View>(R.id.vertical).visibility = View.GONE
                findViewById<View>(R.id.horizontal).visibility = View.GONE
                // The grid appears on every drag step. gridHide removes it when the drag or zoom
                // finishes.
                findViewById<AppCompatImageView>(R.id.ivGrid).visibility = View.VISIBLE
                if (sticker is TextSticker) {
                    calculation(sticker, dX, dY)
                } else if (sticker is DrawableSticker) {
                    calculationDrawable(sticker)
                }
            }

            override fun onStickereditTapped(sticker: Sticker) {

            }
        })
    }


    /**
     * centerX and centerY are the frame centre used by the snap check. They are set to width/2 and
     * height/2 at the start of each check.
     */
    var centerX = 0f
    var centerY = 0f
    private var ogtX = 0f
    private var ogtY = 0f
    private var tempTopX = 0f
    private var tempTopY = 0f

    /**
     * width and height are the frame size in pixels. All template ratios divide them by
     * serverWidth and serverHeight, so they must hold the laid-out size before getDataFromDb,
     * setMask or setTexts run.
     */
    var width = 0

    var height = 0
    /**
     * Hides the grid and both guides, each only when it is visible.
     */
    private fun gridHide() {
        val origHeight = findViewById<AppCompatImageView>(R.id.ivGrid).visibility
        if (origHeight == View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.ivGrid).visibility = View.GONE

        if (findViewById<View>(R.id.vertical).visibility == View.VISIBLE)
            findViewById<View>(R.id.vertical).visibility = View.GONE

        if (findViewById<View>(R.id.horizontal).visibility == View.VISIBLE)
            findViewById<View>(R.id.horizontal).visibility = View.GONE
    }

    /**
     * Shows only the text panel and hides the bottom menu, background panel and sticker colour
     * panel, so only one bottom panel is open at a time.
     */
    private fun visibleTextLayout() {
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relTextView)), 1, this)
        gridHide()
    }

    /**
     * Snap check for text stickers. It finds the sticker centre from its top-left corner plus half
     * its size and compares it with the frame centre. A horizontal or vertical difference inside
     * the gap shows both guides. For example, with width 1000, a sticker at left 440 and 100 wide
     * has its centre at 490, so diffX is 10 and the guides appear.
     */
    private fun calculation(sticker: TextSticker, dX: Float, dY: Float) {
        centerX = (width.toFloat() / 2)
        centerY = (height.toFloat() / 2)
        // ogtX and ogtY start as the mapped top-left point. The centre is then added below.
        ogtX = sticker.mappedBoundPoints[0]
        ogtY = sticker.mappedBoundPoints[1]
        tempTopX = sticker.mappedBoundPoints[0]
        tempTopY = sticker.mappedBoundPoints[1]
        // Adding half the current width and height turns the top-left point into the centre.
        ogtX += sticker.currentWidth / 2
        ogtY += sticker.currentHeight / 2
        // A positive diff means the sticker centre is left of or above the frame centre.
        val diffX: Float = centerX - ogtX
        val diffY: Float = centerY - ogtY
        // The report is built for tvMeasurment and lists the sizes, centres, differences and gap
        // used in this check.
        val sb = StringBuilder()
        sb.append("Height : $height")
        sb.append(" , ")
        sb.append("Width $width")
        sb.append("\n")
        sb.append("Center(X) : $centerX")
        sb.append(" , ")
        sb.append("Center(Y) : $centerY")
        sb.append("\n")
        sb.append("View(X) : $ogtX")
        sb.append(" , ")
        sb.append("View(Y) : $ogtY")
        sb.append("\n")
        sb.append("DiffX :  $diffX")
        sb.append(" , ")
        sb.append("DiffY : $diffY")
        sb.append("\n")
        sb.append("Gap : ${-gap}")
        sb.append("\n")
        sb.append("Gap : $gap")
        sb.append("\n")

        val lWidth: Float = sticker.currentWidth
        val lHeight: Float = sticker.currentHeight
        sb.append(" L Height : $lHeight")
        sb.append(" , ")
        sb.append(" L  Width : $lWidth")
        sb.append("\n")
        val tempX: Float = centerX - (lWidth / 2)
        val tempY: Float = tempTopY
        sb.append("Temp X : $tempX")
        sb.append("\n")
        sb.append("Temp Y : $tempY")
        sb.append("\n")
        sb.append("Rotate : ${sticker.currentAngle}")
        sb.append("\n")
        // The horizontal test comes first. When both pass, only this branch runs, and the bounds
        // are open, so a diff of exactly ±gap does not snap.
        if (diffX > -gap && diffX < gap) {
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE

            sb.append(" X = True ")
            sb.append("\n")
            val matrix = Matrix()
            val widthScale: Float = width.toFloat() / lWidth
            val heightScale: Float = height.toFloat() / lHeight
            val scale = Math.min(1.0f, Math.min(widthScale, heightScale))

            sb.append("widthScale =  $widthScale")
            sb.append("\n")
            sb.append("heightScale =  $heightScale")
            sb.append("\n")
            sb.append("Scale =  $scale")
            sb.append("\n")
            sb.append("dX =  $dX")
            sb.append("\n")
            sb.append("dY =  $dY")
            sb.append("\n")
            matrix.postRotate(sticker.currentAngle)
            matrix.postTranslate(tempX, tempTopY)
            // The sticker is refreshed through notifyTextSticker.
            notifyTextSticker(sticker)
        } else if (diffY > -gap && diffY < gap) {
            // The vertical test shows the same two guides.
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE

            sb.append(" Y = True ")

            val matrix = Matrix()
            sb.append("\n")
            sb.append(" S Height : $lHeight")
            sb.append(" , ")
            sb.append(" S Width : $lWidth")
            sb.append("\n")

            sb.append("Temp X : ${centerY - (lHeight.toFloat() / 2)}")
            sb.append("\n")
            sb.append("Rotate : ${sticker.currentAngle}")
            matrix.preRotate(sticker.currentAngle)
            notifyTextSticker(sticker)
        }
        // The report is written even when neither test passes.
        findViewById<AppCompatTextView>(R.id.tvMeasurment).text = sb.toString()
    }

    /**
     * Shared refresh step for text edits: re-measure first so the bounds fit the new text, then
     * replace and invalidate so StickerView draws the new state.
     */
    private fun notifyTextSticker(stickers: TextSticker) {
        // Without resizeText, the border and hit area would keep the old text size.
        stickers.resizeText()
        // replace is called with the same sticker so StickerView takes its new bounds.
        findViewById<StickerView>(R.id.sticker_view).replace(stickers)
        findViewById<StickerView>(R.id.sticker_view).invalidate()
    }

    /**
     * Same snap test as calculation, for image stickers. When either difference is inside the gap,
     * both guides show and the sticker is replaced and redrawn.
     */
    private fun calculationDrawable(sticker: DrawableSticker) {
        centerX = (width.toFloat() / 2)
        centerY = (height.toFloat() / 2)
        ogtX = sticker.mappedBoundPoints[0]
        ogtY = sticker.mappedBoundPoints[1]
        tempTopX = sticker.mappedBoundPoints[0]
        tempTopY = sticker.mappedBoundPoints[1]
        ogtX += sticker.currentWidth / 2
        ogtY += sticker.currentHeight / 2
        val diffX: Float = centerX - ogtX
        val diffY: Float = centerY - ogtY
        val sb = StringBuilder()
        sb.append("Height : $height")
        sb.append(" , ")
        sb.append("Width $width")
        sb.append("\n")
        sb.append("Center(X) : $centerX")
        sb.append(" , ")
        sb.append("Center(Y) : $centerY")
        sb.append("\n")
        sb.append("View(X) : $ogtX")
        sb.append(" , ")
        sb.append("View(Y) : $ogtY")
        sb.append("\n")
        sb.append("DiffX :  $diffX")
        sb.append(" , ")
        sb.append("DiffY : $diffY")
        sb.append("\n")
        sb.append("Gap : ${-gap}")
        sb.append("\n")
        sb.append("Gap : $gap")
        sb.append("\n")

        val lWidth: Float = sticker.currentWidth
        val lHeight: Float = sticker.currentHeight
        // The horizontal test runs first and the vertical test only runs when it fails.
        if (diffX > -gap && diffX < gap) {
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE

            sb.append(" X = True ")

            val matrix = Matrix()
            sb.append("\n")
            sb.append(" S Height : $lHeight")
            sb.append(" , ")
            sb.append(" S Width : $lWidth")
            sb.append("\n")
            val tempX: Float = centerX - (lWidth / 2)
            sb.append("Temp X : $tempX")
            sb.append("\n")
            sb.append("Rotate : ${sticker.currentAngle}")
            matrix.preRotate(sticker.currentAngle)
            matrix.postScale(
                tempX,
                tempTopY
            )
            var rLeft: Float = tempX
            rLeft += if (lWidth < lHeight) {
                sticker.currentWidth
            } else {
                sticker.currentHeight
            }.toFloat()
            // Replacing the sticker with itself and invalidating forces a redraw.
            findViewById<StickerView>(R.id.sticker_view).replace(sticker)
            findViewById<StickerView>(R.id.sticker_view).invalidate()
        } else if (diffY > -gap && diffY < gap) {
            // The vertical branch shows the same guides and redraws the same way.
            findViewById<View>(R.id.vertical).visibility = View.VISIBLE
            findViewById<View>(R.id.horizontal).visibility = View.VISIBLE

            sb.append(" Y = True ")

            val matrix = Matrix()
            sb.append("\n")
            sb.append(" S Height : $lHeight")
            sb.append(" , ")
            sb.append(" S Width : $lWidth")
            sb.append("\n")

            val tempY: Float = centerY - (lHeight.toFloat() / 2)
            sb.append("Temp X : $tempY")
            sb.append("\n")
            sb.append("Rotate : ${sticker.currentAngle}")
            matrix.preRotate(sticker.currentAngle)
            matrix.postTranslate(
                tempTopX,
                tempY
            )
            var rLeft: Float = tempY
            rLeft += if (lWidth < lHeight) {
                sticker.currentWidth
            } else {
                sticker.currentHeight
            }.toFloat()
            findViewById<StickerView>(R.id.sticker_view).replace(sticker)
            findViewById<StickerView>(R.id.sticker_view).invalidate()
        }
        // The measurement text is updated on every drag step.
        findViewById<AppCompatTextView>(R.id.tvMeasurment).text = sb.toString()
    }

    /**
     * Shows the sticker colour panel with handles visible and closes the bottom menu, background
     * and text panels.
     */
    private fun openStrikerColorsMenu() {
        findViewById<StickerView>(R.id.sticker_view).setShowBorder(true)
        findViewById<StickerView>(R.id.sticker_view).setShowIcons(true)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relTextView)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView)), 1, this)
        // The colour gallery inside the panel is made visible too.
        findViewById<Gallery>(R.id.customSeekStickerColorPicker).visibility = View.VISIBLE
    }

    /**
     * Hides the grid and guides, closes the background panel and brings back the bottom menu.
     */
    fun closeImageBgLayout(v: View?) {
        gridHide()
        Utils.disableViewWithAnimA(arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relBackgroundView)), 1, this)
        Utils.enableViewWithAnim(arrayOf(findViewById<View>(R.id.llBottom)), 1, this)
    }

    /**
     * Wires the toolbar buttons, the taps that close the text panel, the canvas list and the
     * toolbar toggle. It runs once from ComponentLoading.
     */
    private fun setListner() {

        // rvCenter is hidden again here, as in onCreate.
        findViewById<RelativeLayout>(R.id.rvCenter).visibility = View.INVISIBLE
        // Share only checks the slots when the template has at least one photo slot. Then every
        // slot must have an image, and a template with no slots shares at once.
        findViewById<AppCompatTextView>(R.id.imageButton_share).setOnSafeClickListener {
            // selectedItems is created in displayCalculation, so !! holds from onCreate onward.
            if (selectedItems!!.size > 0) {
                if (validateImageArray()) {
                    generatingImage()
                }
            } else
                generatingImage()
        }
        // Back goes through onBackPressed, so open panels close first.
        findViewById<AppCompatTextView>(R.id.imageBackButton).setOnSafeClickListener {
            onBackPressed()
        }
        // A tap on the card closes the text panel and hides decorations and guides. Exceptions are
        // swallowed.
        findViewById<CardView>(R.id.cardView).setOnSafeClickListener {
            try {
                closeTextLayoutFrom(null)
                gridHide()
            } catch (e: Exception) {
                e.message
            }
        }
        // Taps on the parent layout behave like taps on the card.
        findViewById<ConstraintLayout>(R.id.cParent).setOnSafeClickListener {
            try {
                closeTextLayoutFrom(null)
                gridHide()
            } catch (e: Exception) {
                e.message
            }
        }
        // The canvas list is built here, so this method must run only once.
        initCanvas()
        // ivUp switches the bottom toolbar between shown and hidden.
        findViewById<AppCompatImageView>(R.id.ivUp).setOnSafeClickListener {
            processBottomLayout()
        }

    }

    /**
     * Stops at the first slot with an empty title and reports its 1-based number. With three slots
     * and the second unset, the message is "Select image 2".
     */
    private fun validateImageArray(): Boolean {

        // forEachIndexed is inline, so the return false below leaves validateImageArray itself,
        // not just the lambda.
        selectedItems!!.forEachIndexed { index, _ ->
            if (selectedItems!![index].title.isEmpty()) {
                // index + 1 turns the 0-based slot index into the number the user sees.
                errorMessage("Select image ${(index + 1)}")
                // Only the first empty slot is reported.
                return false
            }
        }

        return true
    }

    /**
     * Shows a warning toast with an icon for a short time.
     */
    private fun errorMessage(str: String) {
        Toasty.warning(this, str, Toast.LENGTH_SHORT, true).show()
    }

    /**
     * Starts sharing. It shows the progress bar, hides the share button and clears sticker
     * decorations. The ad is shown only when the flag is set, click is false, there is a
     * connection and the ad has loaded. In every other case it shares at once.
     */
    private fun generatingImage() {
        // The bar and button are restored in onResume, when the user returns from sharing.
        findViewById<ProgressBar>(R.id.progressBarDialog).visibility = View.VISIBLE
        // Hiding the button blocks a second tap while the image is rendered.
        findViewById<AppCompatTextView>(R.id.imageButton_share).visibility = View.GONE
        // Decorations are hidden here before any path reaches the render.
        updateSticker()
        // When the ad is shown, sharing is left to onAdClosed.
        if (ConstantUtil.isInAppPurchesed) {
            if (!click) {
                if (Utils.checkInternetConenction(applicationContext)) {
                    // A null or not-yet-loaded ad falls through to an immediate share.
                    if (mInterstitialAdBack != null && mInterstitialAdBack!!.isLoaded) {
                        mInterstitialAdBack!!.show()
                    } else
                        startShare()
                } else
                    startShare()
            } else
                startShare()
        } else
            startShare()
    }



    /** Toggles the bottom toolbar and flips the arrow icon to match. */
    private fun processBottomLayout() {
        findViewById<RelativeLayout>(R.id.reltoolbar).apply {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
                this@LayoutActivitySquare.findViewById<AppCompatImageView>(R.id.ivUp).setImageResource(R.drawable.ic_arrow_up_easy_photos)
            } else {
                visibility = View.VISIBLE
                this@LayoutActivitySquare.findViewById<AppCompatImageView>(R.id.ivUp).setImageResource(R.drawable.ic_arrow_down_easy_photos)
            }
        }
    }

    /**
     * Appends 22 ratio entries. The third value is the ratio string, so Story and 9:16 both use
     * 9:16 and Cover uses 4:3. Taps go to LayoutActivitySquareCanvasClickListener.
     */
    private fun initCanvas() {
        // canvasModel is reused as a scratch variable, and only the list keeps every entry.
        canvasModel = CanvasModel(R.drawable.canvas_ratio_10_16, "None", "None")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_1, "1:1", "1:1")
        canvasModelList.add(canvasModel!!)
        // Story and the later 9:16 entry share a ratio and icon but have different labels.
        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_16, "Story", "9:16")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_1, "4:5", "4:5")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_2_3, "4:3", "4:3")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.ic_twitter, "2:1", "2:1")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_2_1, "2:3", "2:3")
        canvasModelList.add(canvasModel!!)
        // Cover shares the 4:3 ratio string with the 4:3 entry.
        canvasModel = CanvasModel(R.drawable.canvas_ratio_2_3, "Cover", "4:3")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_16_9, "16:9", "16:9")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_4, "5:4", "5:4")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_4, "3:4", "3:4")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_1_2, "1:2", "1:2")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_2, "3:2", "3:2")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_7, "5:7", "5:7")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_7_5, "7:5", "7:5")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_3_5, "3:5", "3:5")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_5_3, "5:3", "5:3")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_10_16, "10:16", "10:16")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_16_10, "16:10", "16:10")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_21, "9:21", "9:21")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_21_9, "21:9", "21:9")
        canvasModelList.add(canvasModel!!)
        canvasModel = CanvasModel(R.drawable.canvas_ratio_9_16, "9:16", "9:16")
        canvasModelList.add(canvasModel!!)

        // The adapter receives the full list at once, so entries must be appended before this
        // call.
        canvasMenuAdapter = CanvasMenuAdapter(this, canvasModelList, LayoutActivitySquareCanvasClickListener)
        // A horizontal LinearLayoutManager lays the ratio icons out in one scrolling row.
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.listCanvas).setLayoutManager(mLayoutManager)
        findViewById<RecyclerView>(R.id.listCanvas).setItemAnimator(DefaultItemAnimator())
        (findViewById<RecyclerView>(R.id.listCanvas).getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(true)
        findViewById<RecyclerView>(R.id.listCanvas).setAdapter(canvasMenuAdapter)
    }

    /**
     * Hides sticker borders, icons, both guides and the grid. It is called before capture and when
     * panels close, so none of these appear in the image.
     */
    private fun updateSticker() {

        // Borders and icons are switched off, then invalidate makes the view redraw without them.
        findViewById<StickerView>(R.id.sticker_view).setShowBorder(false)
        findViewById<StickerView>(R.id.sticker_view).setShowIcons(false)

        findViewById<StickerView>(R.id.sticker_view).invalidate()

        // The guides and grid are set to GONE unconditionally, unlike gridHide, which checks
        // first.
        findViewById<View>(R.id.horizontal).visibility = View.GONE
        findViewById<View>(R.id.vertical).visibility = View.GONE
        findViewById<View>(R.id.ivGrid).visibility = View.GONE

    }

    /**
     * Clears every on-screen helper, then renders frameRoot at once. draw uses the current
     * visibility and border flags, so these changes apply to the capture without waiting for a new
     * frame.
     */
    private fun startShare() {
        findViewById<View>(R.id.horizontal).visibility = View.GONE
        findViewById<View>(R.id.vertical).visibility = View.GONE
        gridHide()
        updateSticker()

        // Both calls only schedule redraws, and the capture below does not wait for them.
        findViewById<FrameLayout>(R.id.frameRoot).invalidate()
        findViewById<FrameLayout>(R.id.frameRoot).postInvalidate()

        // The bitmap is created and saved on the main thread.
        generateBitmap()
    }

    /**
     * Builds the bottom menu with Text, Sticker and Lock. DataLoading later appends Background and
     * Add Photo, and click dispatches by these names.
     */
    private fun setAdapter() {
        findViewById<RecyclerView>(R.id.rvMain).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The entry names must match the strings in click.
        itemList.add(Category(R.drawable.menu_text, "Text", false))
        itemList.add(Category(R.drawable.menu_stickers, "Sticker", false))
        itemList.add(Category(R.drawable.ic_lock, "Lock", false))
        // The activity passes itself as the OnItemClick, so taps arrive in click.
        adapter = MainAdapter(this, itemList, this)
        findViewById<RecyclerView>(R.id.rvMain).adapter = adapter
    }


    /**
     * Blue channel of the template background colour, set in setBackGroundColor together with r, g
     * and a.
     */
    private var b = 0.0

    /**
     * Opens the watermark sheet and reacts to its picks. Positions 0 to 3 switch between the name
     * layouts ln1 and ln2. Other positions show the image at that position in
     * Utils.listofWatermark, switching its tint between white and black on each pick.
     */
    private fun watermarkDialog() {
        // A new sheet is created for each menu tap.
        val bottomSheetDialogFragment= FullBottomSheetDialogFragment()
        bottomSheetDialogFragment.show(supportFragmentManager, "watermark")

        // The listener is attached right after show, and the callback only runs when the sheet
        // reports a pick.
        bottomSheetDialogFragment.setListner(object : FullBottomSheetDialogFragment.onItemClick {
            override fun click(res: String?, position: Int, isPno: Boolean) {
                // A null or empty res ignores the pick.
                if (res != null && res.isNotEmpty()) {
                    if (findViewById<AppCompatImageView>(R.id.ivImage)!=null) {
                        // Position 0 hides all three watermark layouts.
                        if (position == 0) {
                            findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                        }  else if (position == 1) {
                            // Positions 1 and 2 both show ln1. Position 2 also shows tvPicfy, and
                            // both refresh the name text and colour through fillValue.
                            findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln1).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                            // Position 1 hides tvPicfy and position 2 shows it. That is the only
                            // difference between the two.
                            findViewById<AppCompatTextView>(R.id.tvPicfy).visibility = View.GONE
                            fillValue()

                        }else if (position == 2) {
                            findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln1).visibility =  View.VISIBLE
                            findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                            // fillValue also flips the text colour, so each pick switches between
                            // white and black.
                            findViewById<AppCompatTextView>(R.id.tvPicfy).visibility = View.VISIBLE
                            fillValue()
                        }
                        else if (position == 3) {
                            // Position 3 shows ln2 alone.
                            findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln2).visibility = View.VISIBLE
                            fillValue()
                        } else {
                            // Image watermarks hide both name layouts and show rvWatermark.
                            findViewById<LinearLayout>(R.id.ln1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.VISIBLE
                            // The watermark list is read at the same position, cast to Item, and
                            // its drawable is shown.
                            findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(
                                (
                                        Utils.listofWatermark(this@LayoutActivitySquare)
                                            .get(position) as Item
                                        ).getDrawableResource()
                            )

                            // Alternate the image tint between white and black on each pick
                            if (!tintColor!!) {
                                tintColor = true
                                findViewById<AppCompatImageView>(R.id.ivImage).setColorFilter(
                                    ContextCompat.getColor(
                                        applicationContext,
                                        android.R.color.white
                                    )
                                )
                            } else {
                                tintColor = false
                                findViewById<AppCompatImageView>(R.id.ivImage).setColorFilter(
                                    ContextCompat.getColor(
                                        applicationContext,
                                        android.R.color.black
                                    )
                                )
                            }

                        }

                    }
                }
            }

        })

    }

    /**
     * Fills both name views with the stored name, then switches all four watermark texts between
     * white and black. v shows with white text and v2 with black text.
     */
    private fun fillValue() {

        // The name comes from the SharePref singleton.
        val sharedPreferences = SharePref.getInstance(applicationContext)
        val name = sharedPreferences.name
        // The same name goes into both layouts so switching between them shows the same text.
        findViewById<AppCompatTextView>(R.id.tvItemName).text =  name
        findViewById<AppCompatTextView>(R.id.tvItemName2).text =  name

        // Alternate the text colour between white and black on each call
        if (!tintText!!) {
            tintText = true
            findViewById<AppCompatTextView>(R.id.tvItemName).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
            findViewById<AppCompatTextView>(R.id.tvItemName2).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
            findViewById<AppCompatTextView>(R.id.tvPicfy).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
            findViewById<AppCompatTextView>(R.id.tvPicfy2).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
            // v and v2 are swapped together with the text colour, so only one of them shows.
            findViewById<View>(R.id.v).visibility = View.VISIBLE
            findViewById<View>(R.id.v2).visibility = View.GONE

        } else {
            tintText = false
            findViewById<AppCompatTextView>(R.id.tvItemName).setTextColor(
                Color.parseColor(
                    "#000000"
                )
            )
            findViewById<AppCompatTextView>(R.id.tvItemName2).setTextColor(
                 Color.parseColor(
                     "#000000"
                 )
            )
            findViewById<AppCompatTextView>(R.id.tvPicfy).setTextColor(
                 Color.parseColor(
                     "#000000"
                 )
            )
            findViewById<AppCompatTextView>(R.id.tvPicfy2).setTextColor(
                 Color.parseColor(
                     "#000000"
                 )
            )

            // This is the black-text state, with v2 shown and v hidden.
            findViewById<View>(R.id.v2).visibility = View.VISIBLE
            findViewById<View>(R.id.v).visibility = View.GONE

        }
    }


    /**
     * Reads the template id, premium flag and design size. Missing extras give 0 and false, and a
     * 0 size makes the later frame ratios divide by zero.
     */
    private fun getIntentValues() {
        // With a null intent all fields keep their defaults, including delay 0.
        if (intent != null) {
            // The template id chooses the database row and the template folder.
            selectedNo = intent.getIntExtra(Constant.SELECTEDID, 0)
            premium = intent.getBooleanExtra(Constant.PREMIUM, false)
            // Width and height form the card's aspect ratio and the design size all frames are
            // scaled from.
            tWidth = intent.getIntExtra(Constant.WIDTH, 0)
            tHeight = intent.getIntExtra(Constant.HEIGHT, 0)
            Utils.Log("Y", "LayoutActivitySquare")

            // Premium templates wait 150 ms before ComponentLoading runs, and other templates 100
            // ms.
            delay = when {
                premium -> {
                    150
                }
                else -> {
                    100
                }
            }
        }
    }


    /**
     * helper and db are opened in getDataFromDb and closed at its end.
     */
    private lateinit var helper: SQLiteHelper
    private lateinit var db: SQLiteDatabase


    // Loads the selected template from the database and lays out its components on screen.
    private fun getDataFromDb() {
        // The database is opened writable here, and both try paths close it.
        this.helper = SQLiteHelper(this)
        this.db = this.helper.getWritableDatabase()

        val sql =
            "select * from Template_Category where id=$selectedNo"

        // cursor is declared outside the try so the catch and finally blocks can close it.
        var cursor: Cursor? = null
        try {
            cursor = this.db.rawQuery(sql, null)
            cursor?.apply {
                // An empty result leaves temp uninitialized, and DataLoading then finishes the
                // activity.
                if (count > 0) {
                    moveToFirst()
                    // Every row is parsed. When several rows match, temp keeps the last one with a
                    // non-null name.
                    do {
                        // The template JSON is stored in the "name" column.
                        val cat = getString(getColumnIndex("name"))
                        if (cat != null) {

                            // Gson maps the JSON onto Template.
                            val responseObj: Template =
                                Gson().fromJson(cat, Template::class.java)
                            // temp is set before any component work, so the methods called below
                            // can read it.
                            this@LayoutActivitySquare.temp = responseObj
                            // A template with no components only sets temp.
                            if (this@LayoutActivitySquare.temp.components != null) {
                                if (this@LayoutActivitySquare.temp.components.size > 0) {

                                    // The first pass sets isBackgorund if any component has type
                                    // "3" or "4", before the background colour is applied.
                                    for (i in 0 until this@LayoutActivitySquare.temp.components.size) {
                                        val type: String? =
                                            this@LayoutActivitySquare.temp.components[i].type

                                        // Only types "3" and "4" set the flag.
                                        if (type == "3" || type == "4") {

                                            this@LayoutActivitySquare.isBackgorund =
                                                true
                                        }
                                    }
                                    // The template background colour is applied before any
                                    // component views are added.
                                    setBackGroundColor()
                                    val size = this@LayoutActivitySquare.temp.size
                                    listOf(*size.replace("{", "").replace("}", "").split(",").toTypedArray())
                                    // The second pass handles each component by type. "1" records
                                    // a text id, "5" turns on blur, "2" builds a photo slot, "3"
                                    // places an overlay, and "4" records a mask id. Unknown types
                                    // are ignored.
                                    for (i:kotlin.Int in 0..(this@LayoutActivitySquare.temp.components.size - 1)) {
                                        val type: String? = this@LayoutActivitySquare.temp.components[i].type

                                        if (type != null) {
                                            // A null type is skipped.
                                            when (type) {
                                                "1" -> {
                                                    // Text ids are only recorded here. setTexts builds
                                                    // the stickers later from setView.
                                                    textid.add(this@LayoutActivitySquare.temp.components[i].id)
                                                }
                                                "5" -> {
                                                    // Blur only affects pictures picked later through
                                                    // the request 204 result.
                                                    this@LayoutActivitySquare.isBlurVisibal = true
                                                }
                                                "2" -> {

                                                    // Ratios scale template units to view pixels. For
                                                    // example, width and height 1080 with a 540 design
                                                    // size give 2.0 on both axes.
                                                    val superWidthRatio: Double =
                                                        width.toFloat() / serverWidth

                                                    // The height ratio uses this activity's height field
                                                    // over serverHeight.
                                                    val uperHeightRatio: Double =
                                                        height.toFloat() / serverHeight

                                                    Utils.Log(
                                                        "Calc",
                                                        "superWidthRatio  $superWidthRatio"
                                                    )
                                                    Utils.Log(
                                                        "Calc",
                                                        "uperHeightRatio  $uperHeightRatio"
                                                    )


                                                    // A frame "{{10, 20}, {100, 150}}" becomes "  10, 20
                                                    // ,  100, 150  " after the braces are replaced.
                                                    // Split on commas and trimmed, that gives 10, 20,
                                                    // 100 and 150 as x, y, width and height.
                                                    val parts: List<String> =
                                                        this@LayoutActivitySquare.temp.components[i].frame
                                                            .replace("{", " ").replace("}", " ")
                                                            .split(",".toRegex()).dropLastWhile { it.isEmpty() }

                                                    // Trimming removes the spaces left where the braces
                                                    // were.
                                                    var frameX: Double =
                                                        parts[0].trim { it <= ' ' }.toDouble()
                                                    var frameY: Double =
                                                        parts[1].trim { it <= ' ' }.toDouble()

                                                    // A photo at the origin takes its position from its parent component
                                                    if (frameX == 0.0 && frameY == 0.0) {

                                                        // The photo takes the x and y of the component whose
                                                        // id matches its parentTemplateId. If several match,
                                                        // the last one wins, and with no match the photo
                                                        // stays at 0, 0.
                                                        for (j in 0 until this@LayoutActivitySquare.temp.components.size) {
                                                            if (this@LayoutActivitySquare.temp.components[i].parentTemplateId == this@LayoutActivitySquare.temp.components[j].id) {

                                                                val parentParts: List<String> =
                                                                    this@LayoutActivitySquare.temp.components[j].frame
                                                                        .replace("{", " ")
                                                                        .replace("}", " ")
                                                                        .split(",".toRegex()).dropLastWhile { it.isEmpty() }

                                                                // Only the parent's position is used. The slot keeps
                                                                // its own width and height from parts[2] and
                                                                // parts[3].
                                                                frameX =
                                                                    parentParts[0].trim { it <= ' ' }
                                                                        .toDouble()
                                                                frameY =
                                                                    parentParts[1].trim { it <= ' ' }
                                                                        .toDouble()
                                                            }
                                                        }
                                                    }

                                                    // With ratios of 2.0, the frame above places the
                                                    // slot at (20, 40).
                                                    val mPhotoX = frameX * superWidthRatio
                                                    val mPhotoY =frameY * uperHeightRatio

                                                    // The same frame gives a slot 200 wide and 300 tall.
                                                    // The values are truncated to Int in the layout
                                                    // params below.
                                                    val mPhotoWidth =
                                                        parts[2].trim { it <= ' ' }.toDouble() * superWidthRatio
                                                    val mPhotoHeight =
                                                        parts[3].trim { it <= ' ' }.toDouble() * uperHeightRatio


                                                    // The size goes on the inflated child, and the
                                                    // position goes on the card through x and y.
                                                    val layoutParams: RelativeLayout.LayoutParams =
                                                        RelativeLayout.LayoutParams(
                                                            mPhotoWidth.toInt(),
                                                            mPhotoHeight.toInt()
                                                        )

                                                    // A transparent CardView with zero radius and
                                                    // elevation hosts each slot.
                                                    val mCardView = CardView(this@LayoutActivitySquare)
                                                    mCardView.setCardBackgroundColor(
                                                        ContextCompat.getColor(
                                                            this@LayoutActivitySquare,
                                                            android.R.color.transparent
                                                        )
                                                    )
                                                    mCardView.radius = 0F

                                                    mCardView.elevation = 0F

                                                    // The card is placed by translation rather than
                                                    // margins.
                                                    mCardView.x = mPhotoX.toFloat()
                                                    mCardView.y = mPhotoY.toFloat()

                                                    // The slot layout is inflated with the system
                                                    // inflater and no parent.
                                                    val mainView: View =
                                                        (this@LayoutActivitySquare.getSystemService(
                                                            "layout_inflater"
                                                        ) as LayoutInflater)
                                                            .inflate(
                                                                R.layout.child_photoview,
                                                                null,
                                                                true
                                                            )
                                                    // view now points to this slot. Background callbacks
                                                    // that use view reach the last slot, or the last
                                                    // mask after setMask.
                                                    view = mainView

                                                    mainView.layoutParams = layoutParams

                                                    // Each slot starts with an ImagePath built from an
                                                    // empty string and false, so validateImageArray can
                                                    // catch slots that were never picked.
                                                    selectedItems!!.add(
                                                        ImagePath(
                                                            "",
                                                            false
                                                        )
                                                    )

                                                    // The entry was just added, so this block always
                                                    // runs for a slot.
                                                    if (selectedItems!!.size > 0) {

                                                        // Every slot background starts with the same fixed
                                                        // colour.
                                                        view.findViewById<PhotoBackImageView>(
                                                            R.id.ivBackground
                                                        ).setBackcolor(-1250068)

                                                        Glide.with(this@LayoutActivitySquare)
                                                            .load(selectedItems!!.get(pos))
                                                            .into(
                                                                view.findViewById<AppCompatImageView>(R.id.ivPickImage)
                                                            )


                                                        // The touch listener gets the slot index pos at
                                                        // build time, so taps and gestures report the right
                                                        // slot.
                                                        view.findViewById<AppCompatImageView>(
                                                            R.id.ivPickImage
                                                        ).setOnTouchListener(
                                                            MultiTouchListener(
                                                                this@LayoutActivitySquare,
                                                                view.findViewById<AppCompatImageView>(R.id.ivPickImage),
                                                                this@LayoutActivitySquare,
                                                                pos, object : OnItemClick {
                                                                    // This pos is the listener's argument, not the
                                                                    // field. The popup only opens once that slot has a
                                                                    // non-empty title.
                                                                    override fun click(pos: Int, v: View) {
                                                                        // An unpicked slot ignores taps, so there is nothing
                                                                        // to edit.
                                                                        if (selectedItems!!.size > 0 && this@LayoutActivitySquare.selectedItems!!.get(
                                                                                pos
                                                                            ).title.isNotEmpty()
                                                                        ) {
                                                                            initPopup(
                                                                                v,
                                                                                selectedItems!!.get(pos).title,
                                                                                pos
                                                                            );
                                                                        }
                                                                    }
                                                                })
                                                        )
                                                        // The image view and plus label are appended in slot
                                                        // order, so index pos in these lists matches index
                                                        // pos in selectedItems.
                                                        imageViewArray.add(
                                                            view.findViewById<AppCompatImageView>(
                                                                R.id.ivPickImage
                                                            )
                                                        )
                                                        imagePlusAdd.add(
                                                            view.findViewById<AppCompatTextView>(
                                                                R.id.ivAdd
                                                            )
                                                        )

                                                    }

                                                    // pos is incremented after everything that needs it,
                                                    // so the next slot gets the next index.
                                                    pos++
                                                    mCardView.addView(mainView)
                                                    // Slots are added to mainFrame in component order,
                                                    // and later overlays and masks draw above them.
                                                    findViewById<FrameLayout>(R.id.mainFrame).addView(mCardView)
                                                }
                                                "3" -> {
                                                    // Overlays whose image is "-2" are skipped.
                                                    if (!this@LayoutActivitySquare.temp.components[i].overlayImage.equals(
                                                            "-2"
                                                        )
                                                    ) {

                                                        // The frame is split on commas only. Trimming each
                                                        // part removes the spaces left by the brace
                                                        // replacement.
                                                        val overlay =
                                                            this@LayoutActivitySquare.temp.components[i].frame
                                                                .replace("{", " ").replace("}", " ")
                                                                .split(",")

                                                        serInoverlayX = overlay[0].trim { it <= ' ' }
                                                            .toDouble()
                                                        serInoverlayy = overlay[1].trim { it <= ' ' }
                                                            .toDouble()
                                                        serverInoverlayWidth = overlay[2].trim { it <= ' ' }
                                                            .toDouble()
                                                        serverInoverlayHeight = overlay[3].trim { it <= ' ' }
                                                            .toDouble()


                                                        // The overlay file name and parent index are stored
                                                        // for getOverlayImageBitmap and setMaskColor.
                                                        this@LayoutActivitySquare.overLayImag =
                                                            this@LayoutActivitySquare.temp.components[i].overlayImage
                                                        // The parent index is saved in overLayParentViewId
                                                        // before it is tested below.
                                                        this@LayoutActivitySquare.overLayParentViewId =
                                                            this@LayoutActivitySquare.temp.components[i].indexOfComponent
                                                        // Only the value "0" turns on isoverlayVisibal, and
                                                        // it never turns back off.
                                                        if (this@LayoutActivitySquare.overLayParentViewId == "0") {
                                                            this@LayoutActivitySquare.isoverlayVisibal =
                                                                true
                                                        }

                                                        // The same ratio rule as the photo slots, here as
                                                        // Int over Double.
                                                        val superWidthRatio: Double =
                                                            width / serverWidth

                                                        val uperHeightRatio: Double =
                                                            height / serverHeight


                                                        Utils.Log("Z", "C-  width" + this@LayoutActivitySquare.width)
                                                        Utils.Log("Z", "C- height" + this@LayoutActivitySquare.height)

                                                        Utils.Log("Z", "S- width" + serverWidth)
                                                        Utils.Log("Z", "S- height" + serverHeight)
                                                        Utils.Log(
                                                            "Z", "A- width" + (width / serverWidth)
                                                        )
                                                        Utils.Log(
                                                            "Z",
                                                            "A- height" + (height / serverHeight)
                                                        )


                                                        // The overlay size and position use the same ratios,
                                                        // so they line up with the slots.
                                                        val mForegroundCalculatedWidth = serverInoverlayWidth * superWidthRatio

                                                        val mForegroundCalculatedHeight = serverInoverlayHeight * uperHeightRatio


                                                        // The scaled x and y become left and top margins.
                                                        val mForgroundX = serInoverlayX * superWidthRatio
                                                        val mForgroundY = serInoverlayy * uperHeightRatio


                                                        // One params object is shared by the cover, the back
                                                        // view and the new overlay ImageView, so all three
                                                        // have the same size and position.
                                                        val params: FrameLayout.LayoutParams =
                                                            FrameLayout.LayoutParams(
                                                                mForegroundCalculatedWidth.toInt(),
                                                                mForegroundCalculatedHeight.toInt()
                                                            )

                                                        // Only the left and top margins position the
                                                        // overlay, and the right and bottom are 0.
                                                        params.setMargins(
                                                            mForgroundX.toInt(),
                                                            mForgroundY.toInt(), 0, 0
                                                        )

                                                        params.width = mForegroundCalculatedWidth.toInt()
                                                        params.height = mForegroundCalculatedHeight.toInt()


                                                        // The cover starts transparent so only the overlay
                                                        // image shows.
                                                        findViewById<AppCompatImageView>(R.id.ivCoverTemp).setBackgroundColor(
                                                            ContextCompat.getColor(
                                                                this@LayoutActivitySquare,
                                                                android.R.color.transparent
                                                            )
                                                        )

                                                        // The cover and back views get the same params.
                                                        findViewById<AppCompatImageView>(R.id.ivCoverTemp)!!.setLayoutParams(params)


                                                        findViewById<AppCompatImageView>(R.id.ivBackHall)!!.setLayoutParams(params)

                                                        // This ImageView is only added to mainFrame in the
                                                        // last display case below.
                                                        val ivOverlay =
                                                            ImageView(this@LayoutActivitySquare)
                                                        ivOverlay.setLayoutParams(params)


                                                        // Three display cases. The ids in checkBGOverlay use
                                                        // ivBackHall, ids 1215 to 1234 use ivCoverTemp, and
                                                        // all others use the new ImageView added on top of
                                                        // mainFrame.
                                                        if (checkBGOverlay()) {
                                                            findViewById<PhotoForeTemplateImageView>(
                                                                R.id.ivPhotoForegroundView
                                                            )
                                                                .setVisibility(View.GONE);
                                                            findViewById<AppCompatImageView>(R.id.ivCoverTemp).setVisibility(
                                                                View.GONE
                                                            )
                                                            findViewById<AppCompatImageView>(R.id.ivBackHall).setVisibility(
                                                                View.VISIBLE
                                                            )


                                                            Glide.with(this@LayoutActivitySquare)
                                                                .load(getOverlayImageBitmap(this@LayoutActivitySquare.selectedNo))
                                                                .into(findViewById<AppCompatImageView>(R.id.ivBackHall))
                                                        }
                                                        else {
                                                            // This id range uses the cover view and hides the
                                                            // foreground and back views.
                                                            if (1215 <= this@LayoutActivitySquare.selectedNo && 1234 >= this@LayoutActivitySquare.selectedNo) {
                                                                findViewById<PhotoForeTemplateImageView>(
                                                                    R.id.ivPhotoForegroundView
                                                                ).setVisibility(View.GONE);
                                                                findViewById<AppCompatImageView>(R.id.ivBackHall).setVisibility(
                                                                    View.GONE
                                                                )
                                                                findViewById<AppCompatImageView>(R.id.ivCoverTemp).setVisibility(
                                                                    View.VISIBLE
                                                                )


                                                                Glide.with(this@LayoutActivitySquare)
                                                                    .load(getOverlayImageBitmap(this@LayoutActivitySquare.selectedNo))
                                                                    .into(findViewById<AppCompatImageView>(R.id.ivCoverTemp))
                                                            }
                                                            else {
                                                                // For this id the photo background view is hidden as
                                                                // well.
                                                                if (this@LayoutActivitySquare.selectedNo == 63) {
                                                                    findViewById<PhotoBackImageView>(
                                                                        R.id.ivPhotoBackgroundView
                                                                    ).setVisibility(View.GONE);
                                                                }
                                                                findViewById<PhotoForeTemplateImageView>(
                                                                    R.id.ivPhotoForegroundView
                                                                ).setVisibility(View.GONE);
                                                                findViewById<AppCompatImageView>(R.id.ivCoverTemp).setVisibility(
                                                                    View.GONE
                                                                )
                                                                findViewById<AppCompatImageView>(R.id.ivBackHall).setVisibility(
                                                                    View.GONE
                                                                )


                                                                // The overlay path is loaded into the new view,
                                                                // which is added after all earlier children so it
                                                                // draws above them.
                                                                Glide.with(this@LayoutActivitySquare)
                                                                    .load(getOverlayImageBitmap(this@LayoutActivitySquare.selectedNo))
                                                                    .into(ivOverlay)
                                                                // Added after the slots built so far. Any slot from
                                                                // a later component draws above it.
                                                                findViewById<FrameLayout>(R.id.mainFrame).addView(ivOverlay)
                                                            }
                                                        }


                                                    }

                                                }
                                                "4" -> {
                                                    // Masks whose image is "-2" are skipped. setMask
                                                    // builds the rest.
                                                    if (!(this@LayoutActivitySquare.temp.components[i].maskImage
                                                            == "-2")
                                                    ) {

                                                        // The mask id is recorded, and setMask later matches
                                                        // it against components.
                                                        maskid.add(
                                                            this@LayoutActivitySquare.temp.components[i].id
                                                        )
                                                    }
                                                }
                                            }

                                        }

                                    }
                                }
                            }


                        }

                    } while (moveToNext())
                    // The cursor is closed here on the normal path and in the finally block below
                    // on errors; exceptions other than IllegalStateException, such as
                    // NumberFormatException from a frame, still propagate.
                    if (!isClosed()) {
                        // The cursor is closed here on the normal path. The finally block below
                        // checks isClosed first, so a cursor is never closed twice.
                        close()
                    }
                }
            }
            // The database is closed in the try block and checked again in finally, where the
            // isOpen test stops a second close.
            if (this@LayoutActivitySquare.db.isOpen()) {
                this@LayoutActivitySquare.db.close()
            }
        } catch (ex: IllegalStateException) {
            // Only IllegalStateException is caught here.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close()
            }
        } finally {
            // finally runs on every path, including exceptions passing through, and releases the
            // cursor and database.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close()
            }
            if (this@LayoutActivitySquare.db.isOpen()) {
                this@LayoutActivitySquare.db.close()
            }
        }
    }



    /**
     * r, g and a are kept as fields with b. setBackGroundColor sets them in place.
     */
    private var r: Double = 0.0
    private var g: Double = 0.0
    private var a: Double = 0.0

    /**
     * Returns true only for template ids 110 and 307, which show their overlay through ivBackHall
     * in getDataFromDb.
     */
    @SuppressLint("ResourceType")
    private fun checkBGOverlay(): Boolean {
        // Every other id returns false.
        return when (selectedNo) {
            110 -> true
            307 -> true
            else -> false
        }
    }

    /**
     * Runs after getDataFromDb. Masks are added to mainFrame before the text stickers, and both
     * are scaled against serverWidth and serverHeight.
     */
    private fun setView() {
        // Each step only runs when its id list has entries.
        if (maskid.size > 0) {
            setMask(serverWidth, serverHeight)
        }
        // Text stickers go on sticker_view, not mainFrame.
        if (textid.size > 0) {
            setTexts(serverWidth, serverHeight)
        }
    }

    /**
     * Set the background color
     */
    private fun setBackGroundColor() {
        // Parses the template background "r g b a", with each part between 0 and 1, and multiplies
        // each by 255. The values are truncated when converted to Int. For example, "0.5 0.25 1 1"
        // becomes argb(255, 127, 63, 255). The colour goes to the photo views and frameRoot,
        // except for one template id.
        if (temp.backgroundColor != "-2") {
            try {

                val backgroundColor = temp.backgroundColor
                // The string is split on runs of whitespace, so several spaces between parts still
                // give four values.
                val array = backgroundColor.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                r = java.lang.Double.valueOf(array[0].trim { it <= ' ' })
                g = java.lang.Double.valueOf(array[1].trim { it <= ' ' })
                b = java.lang.Double.valueOf(array[2].trim { it <= ' ' })
                a = java.lang.Double.valueOf(array[3].trim { it <= ' ' })
                Utils.Log("backgroundcolor", backgroundColor)
                // Scaling happens after parsing. Fewer than four parts throw before this point,
                // and the catch leaves the views unchanged.
                r *= 255.0
                g *= 255.0
                b *= 255.0
                a *= 255.0
                // This template id keeps the default colours and card radius.
                if (selectedNo != 1302) {
                    findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).backcolor = Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
                    findViewById<PhotoForeTemplateImageView>(R.id.ivPhotoForegroundView)
                            .backcolor = Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
                    findViewById<FrameLayout>(R.id.frameRoot).setBackgroundColor(Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt()))
                    val cardView = findViewById<CardView>(R.id.cardView)
                    // The card corners are set to a 4 radius only when the colour is applied.
                    cardView.radius = 4f
                }


            } catch (e: Exception) {
                // Parse errors are swallowed.
                e.message
            }

        }
    }

    /**
     * On receiving a selected photo, picked stickers or an image to compress
     */

    @SuppressLint("SdCardPath")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles finished pickers and editors by request code. 204 and 405 put a returned image
        // into a slot, STICKER_INTENT adds image stickers, and 1 compresses a picked file. Only
        // RESULT_OK is handled.
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            var positionselected: Int?
            var filepath: String?
            when (requestCode) {
                // Request 204 carries the path under CAP_GAL_PATH and the slot under POS, which
                // defaults to 0 when missing.
                204 -> try {
                    filepath = data?.getStringExtra(ConstantUtil.CAP_GAL_PATH)
                    // With a null data Intent both values are null, and no slot changes.
                    positionselected = data?.getIntExtra(Constant.POS, 0)
                    if (filepath != null) {
                        // Together with the nested check, this calls updateSticker when either
                        // guide is visible and skips it when neither is.
                        if ((findViewById<View>(R.id.vertical)).visibility != View.VISIBLE) {
                            if ((findViewById<View>(R.id.horizontal)).visibility == View.VISIBLE) {
                                updateSticker()
                            }
                        } else {
                            updateSticker()
                        }
                        gridHide()
                        // The slot index must be valid for selectedItems, imagePlusAdd and
                        // imageViewArray. An out-of-range index throws IndexOutOfBoundsException,
                        // which these catch blocks do not handle.
                        positionselected?.let {
                            if (selectedItems!!.size > 0) {
                                // The slot's entry is replaced, so validateImageArray no longer
                                // reports it.
                                selectedItems!![it] = ImagePath(filepath!!, true)
                                // Blur is skipped for templates 18 and 20.
                                if (selectedNo != 18 && selectedNo != 20) {
                                    if (isBlurVisibal) {
                                        Glide.with(this)
                                                .asBitmap()
                                                .load(filepath)
                                                .transform(BlurTransformation(this))
                                                .into(object : SimpleTarget<Bitmap>() {
                                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                        // The blurred bitmap is set as backBlurImage when
                                                        // Glide delivers it.
                                                        findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView).backBlurImage = resource
                                                    }

                                                    override fun onLoadCleared(placeholder: Drawable?) {

                                                    }
                                                })
                                    }
                                }
                            }
                            // The plus label is hidden and the picture is loaded into the slot,
                            // scaled 1.5 on both axes.
                            imagePlusAdd[it].visibility = View.GONE
                            loadImageFlat(this, filepath, imageViewArray[it])
                            // The 1.5 scale is applied to the view on both axes.
                            imageViewArray[it].scaleX = 1.5f
                            imageViewArray[it].scaleY = 1.5f
                        }


                    } else {
                        // A null path shows the cannot-retrieve message.
                        setMessage(mContext!!.resources.getString(R.string.toast_cannot_retrieve_selected_image))
                    }
                } catch (nullPointerException: NullPointerException) {
                    nullPointerException.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.message
                }

                // Stickers are loaded asynchronously at 150×150 and added as DrawableStickers. The
                // progress dialog is dismissed once all loads are queued, so stickers can appear
                // after it closes.
                Constant.STICKER_INTENT -> try {
                    // The path list comes from the PICSTICKERPATH extra, and !! turns a missing
                    // bundle into the NPE caught below.
                    val picpath = data!!.extras!!.getStringArrayList(Constant.PICSTICKERPATH)
                    gridHide()
                    ProgressDialog.show(mContext, "Sticker", "Loading..")
                    picpath!!.let {
                        if (it.size > 0) {
                            for (i in it.indices) {
                                // Empty entries are skipped, and their index is left unused.
                                if (picpath[i].isEmpty()) {
                                    continue
                                } else {
                                    val videoUri = Uri.parse(picpath[i])
                                    val mVideoPath = File(videoUri.path!!)
                                    // Each entry is read as a URI, and its path becomes a file
                                    // path for Glide.
                                    Glide.with(mContext!!).load(mVideoPath.absolutePath)
                                            .into(object : CustomTarget<Drawable>(150, 150) {
                                                override fun onResourceReady(resource: Drawable, glideAnimation: Transition<in Drawable>?) {
                                                    val sticker = DrawableSticker(resource)
                                                    // The sticker goes to addSticker with its list index
                                                    // as the second argument.
                                                    findViewById<StickerView>(R.id.sticker_view).addSticker(sticker, i)
                                                }

                                                override fun onLoadCleared(placeholder: Drawable?) {

                                                }
                                            })

                                }
                            }
                            // Borders and icons are turned on so the new stickers show their
                            // handles.
                            findViewById<StickerView>(R.id.sticker_view).isShowBorder = true
                            findViewById<StickerView>(R.id.sticker_view).isShowIcons = true
                            findViewById<StickerView>(R.id.sticker_view).invalidate()
                        }
                        // This runs when the list is non-empty and also when it is empty.
                        ProgressDialog.dismiss()
                    }
                } catch (nullPointerException: NullPointerException) {
                    nullPointerException.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.message
                }

                // Request 1 comes from changeImage. The picked file is compressed into
                // Pictures/Silicompressor/images by ImageCompressionAsyncTask.
                1 -> try {
                    val capGalItem = data?.getStringExtra(ConstantUtil.CAP_GAL_PATH)
                    if (capGalItem != null && capGalItem.isNotEmpty()) {
                        // The target folder is under the public Pictures directory.
                        val SAVE_EMOJI_FOLDER_PATH = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).toString() + "/Silicompressor/images"
                        val storageDir = File(SAVE_EMOJI_FOLDER_PATH)
                        // mkdirs returns false when the folder already exists, so isDirectory
                        // keeps that case going.
                        val success = storageDir.mkdirs()
                        if (success || storageDir.isDirectory) {
                            // The source path and the folder path are passed in that order,
                            // matching params[0] and params[1].
                            ImageCompressionAsyncTask(this).execute(capGalItem, storageDir.absolutePath)
                        }

                    }
                } catch (nullPointerException: NullPointerException) {
                    ProgressDialog.dismiss()
                } catch (e: OutOfMemoryError) {
                    e.message
                    ProgressDialog.dismiss()
                }

                // Request 405 is the photo editor from initPopup. The edited file returns under
                // PATH and is written into the same slot without blur.
                405 -> try {
                    // This branch reads PATH, while request 204 reads CAP_GAL_PATH.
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
                                // The slot entry is replaced with the edited path, like the 204
                                // branch.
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
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val file = File(imagePath)
        val contentUri = Uri.fromFile(file)
        mediaScanIntent.data = contentUri
        sendBroadcast(mediaScanIntent)
    }

    private fun resizestickers(bitmap: Bitmap, value: Int): Bitmap {
        return try {
            val old = Dimension(bitmap.width, bitmap.height)
            val dm = Utils.getScaledDimension(old, Dimension(150, 150))
            Bitmap.createScaledBitmap(bitmap, dm.width, dm.height, true)
        } catch (e: Exception) {
            e.printStackTrace()
            bitmap
        }
    }



    // Inflates a mask layout for every template component whose id is in maskid,
    // scaling the component's frame from the template size to the current size.
    private fun setMask(serWidth: Double, serHeight: Double) {
        // Ratios map template units to view pixels. For example, width 1080 over serverWidth 540
        // gives 2.0, so a mask frame at x 10 is placed at x 20.
        val widthSize = width
        val heightSize = height
        // x and y are scale ratios here, not coordinates.
        val x = widthSize.toFloat() / serWidth
        val y = heightSize.toFloat() / serHeight
        if (maskid.count() >= 0){
            for (i in maskid.indices) {
                for (n in temp.components.indices){
                    if (maskid[i].equals(temp.components[n].id)){
                        var mask = temp.components[n]
                        val xy = mask.frame
                        val xx = xy.replace("\\{".toRegex(), " ").replace("\\}".toRegex(), " ")
                        val xx2 = xx.split(",").toTypedArray()
                        val frameX = xx2[0].trim { it <= ' ' }.toDouble()
                        val frameY = xx2[1].trim { it <= ' ' }.toDouble()
                        val frameWidth = xx2[2].trim { it <= ' ' }.toDouble()
                        val frameHeight = xx2[3].trim { it <= ' ' }.toDouble()

                        // maskid only holds ids whose mask image is not "-2", so this is true
                        // unless another component has the same id. The last mask handled decides
                        // isMaskVisibal, which the background callbacks check.
                        isMaskVisibal = temp.components[n].maskImage != "-2"
                        var msk = temp.components[n].maskImage
                        val cardView = CardView(this)
                        cardView.setCardBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
                        cardView.radius = 0f
                        cardView.elevation = 0f
                        cardView.x = (frameX*x).toFloat()           // Set the x coordinate of the card view
                        cardView.y = (frameY*y).toFloat()           // Set the y coordinate of the card view
                        val layoutPa = RelativeLayout.LayoutParams((frameWidth*x).toInt(), (frameHeight*y).toInt())
                        val layoutInflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        // view is reassigned to each mask layout. The last one is what
                        // setMaskScale, setMaskColor and setMaskImage change.
                        view = layoutInflater.inflate(R.layout.masklayout, null, true)
                        view.layoutParams = layoutPa
                        if (isMaskVisibal) {
                            // The mask bitmap is read from
                            // TEMPLATE_DIRECTORY/selectedNo/maskImage.
                            view.ivMaskView.setMaskImage(getMaskImageBitmap(selectedNo, msk))
                            view.ivMaskView.visibility = View.VISIBLE
                            // These template ids get a transparent mask background.
                            if (selectedNo == 1586 || selectedNo == 1620 || selectedNo == 1605 || selectedNo == 1594 || selectedNo == 1491 || selectedNo == 1479 || selectedNo == 1510){
                                view.ivMaskView.setBackcolor(resources.getColor(android.R.color.transparent))
                            }
                        }else{
                            view.ivMaskView.visibility = View.GONE
                        }
                        // Each mask card goes into mainFrame, above everything added before it.
                        cardView.addView(view)
                        findViewById<FrameLayout>(R.id.mainFrame).addView(cardView)
                    }
                }
            }
        }
    }

    /**
     * Builds TEMPLATE_DIRECTORY/id/maskimage and decodes it. BitmapFactory.decodeFile returns null
     * when the file is missing or cannot be decoded.
     */
    private fun getMaskImageBitmap(id: Int, maskimage: String): Bitmap {
        val fullpath = "${Constant.TEMPLATE_DIRECTORY}/${id}/${maskimage}"
        val imgFile = File(fullpath)
        // Decoding happens on the calling thread, which is the main thread during setView.
        return BitmapFactory.decodeFile(imgFile.absolutePath)
    }

    private fun getMaskImagPath(id: Int, maskimage: String): String {
        val fullpath = "${Constant.TEMPLATE_DIRECTORY}/${id}/${maskimage}"
        val imgFile = File(fullpath)
        return imgFile.absolutePath
    }


    // Places and styles a text sticker for every text component, scaled from the template size to the view size.
    private fun setTexts(serWidth: Double, serHeight: Double) {
        // Builds one TextSticker per text component. Position and box size use separate x and y
        // ratios, and the font size uses the smaller one. For example, size 40 with ratios 2.0 and
        // 1.5 gives 60.
        if (textid.size > 0) {
            // These ratios use the same width, height and server size as setMask.
            val ratioX = (width.toFloat() / serWidth)
            val ratioY = (height.toFloat() / serHeight)

            // Text ids are matched against every component, so a component is used once for each
            // time its id appears in textid.
            for (i in 0 until textid.size) {
                for (j in 0 until temp.components.size) {
                    // On a match, this component's frame, text and style are used.
                    if (textid[i] == temp.components[j].id) {
                        Utils.Log("Cal", "=====")
                        Utils.Log("Cal", "" + i)

                        var x = 0.0
                        var y = 0.0
                        var w = 0.0
                        var h = 0.0
                        val strCoordinates: String = temp.components[j].frame
                        Utils.Log("Cal", "" + i)
                        // Frame is given as "{{x, y}, {w, h}}"
                        val arrValue = listOf(
                            *strCoordinates.replace("\\{".toRegex(), " ").replace("\\}".toRegex(), " ")
                                .split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        )

                        Utils.Log("Cal", arrValue.toString())
                        // x, y, w and h come from the frame in template units, in that order.
                        x = arrValue[0].trim { it <= ' ' }.toDouble()
                        y = arrValue[1].trim { it <= ' ' }.toDouble()
                        w = arrValue[2].trim { it <= ' ' }.toDouble()
                        h = arrValue[3].trim { it <= ' ' }.toDouble()

                        // The scaled top-left point becomes the sticker's position below.
                        val textX = x * ratioX
                        val textY = y * ratioY
                        Utils.Log("Cal", "=====")
                        Utils.Log("Cal", "=====$j")


                        // The box size passed to TextSticker also uses separate axis ratios.
                        val textHeight = h * ratioY
                        val textWidth = w * ratioX
                        Utils.Log("Cal", "TEXT Width $textWidth")
                        Utils.Log("Cal", "TEXT Height $textHeight")

                        Utils.Log("Cal", "text Margin X [LEFT]  $textX")
                        Utils.Log("Cal", "text margin Y [TOP] $textY")
                        Utils.Log("Cal", "=====")

                        val layoutParams: FrameLayout.LayoutParams =
                            FrameLayout.LayoutParams(textWidth.toInt(), textHeight.toInt())
                        layoutParams.setMargins(textX.toInt(), textY.toInt(), 0, 0)

                        // Each new sticker is stored in the field, so after the loop `sticker` is
                        // the last template text.
                        sticker = TextSticker(
                            this,
                            null,
                            textWidth.toInt(),
                            textHeight.toInt()
                        )

                        Utils.Log("Cal", "=====" + temp.components[j].textDefault!!)
                        // textDefault must not be null, because !! throws here outside any try.
                        sticker!!.text = temp.components[j].textDefault!!
                        // The tag is the component index j.
                        sticker!!.tag = j

                        // "-1" gives ALIGN_OPPOSITE, "1" gives ALIGN_NORMAL, and every other value
                        // gives ALIGN_CENTER.
                        sticker!!.textAlign =
                            when (temp.components[j].textAlignment) {
                                "-1" -> Layout.Alignment.ALIGN_OPPOSITE
                                "1" -> Layout.Alignment.ALIGN_NORMAL
                                else -> Layout.Alignment.ALIGN_CENTER
                            }
                        Utils.Log("Cal", "=====" + temp.components[j].textAlignment)

                        // Colors are given as "r g b a" with components in 0..1
                        if (temp.components[j].backgroundColor != "-2") {
                            val strTextBackgroundColor: String = temp.components[j].backgroundColor!!
                            val coords: List<String> =
                                strTextBackgroundColor.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
                            // Each part is multiplied by 255 and truncated, so 0.5 becomes 127.
                            val Red = coords[0].trim { it <= ' ' }.toDouble() * 255
                            val Green = coords[1].trim { it <= ' ' }.toDouble() * 255
                            val Blue = coords[2].trim { it <= ' ' }.toDouble() * 255
                            val alpha = coords[3].trim { it <= ' ' }.toDouble() * 255
                            sticker!!.setTextBackgroundColor(
                                Color.argb(
                                    alpha.toInt(),
                                    Red.toInt(),
                                    Green.toInt(),
                                    Blue.toInt()
                                )
                            )
                        }

                        if (temp.components[j].textColor != "-2") {
                            val strTextColor: String = temp.components[j].textColor!!
                            val coords: List<String> =
                                strTextColor.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
                            val textRed = coords[0].trim { it <= ' ' }.toDouble() * 255
                            val textGreen = coords[1].trim{ it <= ' ' }.toDouble() * 255
                            val textBlue = coords[2].trim { it <= ' ' }.toDouble() * 255
                            val textAlpha = coords[3].trim { it <= ' ' }.toDouble() * 255
                            // The text colour is parsed the same way. Fewer than four parts throw
                            // here and stop the whole method.
                            sticker!!.textColor =
                                Color.argb(textAlpha.toInt(), textRed.toInt(), textGreen.toInt(), textBlue.toInt())
                            Utils.Log("P", "" + j)
                            Utils.Log(
                                "P",
                                "" + Color.argb(
                                    textAlpha.toInt(),
                                    textRed.toInt(),
                                    textGreen.toInt(),
                                    textBlue.toInt()
                                )
                            )
                        }


                        // A font size that does not parse is printed and skipped, and the sticker
                        // keeps its default size.
                        try {
                            if (temp.components[j].textFontSize != "-2") {
                                try {
                                    val tempfont: Double =
                                        java.lang.Double.valueOf(temp.components[j].textFontSize!!)
                                    // The smaller ratio keeps the text inside a box that shrank
                                    // more on one axis.
                                    val ratio = min(ratioX.toDouble(), ratioY.toDouble())
                                    sticker!!.setTextSize(
                                        (tempfont * ratio).toFloat()
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        try {
                            // Font files are read from TEMPLATE_FONT_DIRECTORY. A missing file is
                            // skipped without any message.
                            if (temp.components[j].textFontFileName != "-2") {
                                val tempFont =
                                    Uri.parse("${Constant.TEMPLATE_FONT_DIRECTORY}/" + temp.components[j].textFontFileName)

                                // The URI path becomes a File so its existence can be checked.
                                val file = File(tempFont.path!!)
                                if (file.exists()) {
                                    Utils.Log("Font", file.absolutePath)
                                    Utils.Log("Font", file.path)
                                    // The loaded font is stored in tf and then applied to the
                                    // sticker.
                                    tf = Typeface.createFromFile(file.absolutePath)
                                    if (tf != null) {
                                        Utils.Log("Font", "done")
                                        sticker!!.setTypeface(tf!!)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Font errors are shown to the user as their exception message.
                            setMessage("" + e.message)
                        }



                        // The sticker is re-measured after all style changes so its bounds match
                        // the final text.
                        sticker!!.resizeText()
                        val stickerView = findViewById<StickerView>(R.id.sticker_view)
                        // Each sticker is placed with its top-left at the scaled frame point.
                        stickerView.addStickerImmediatelyPoistion(
                            sticker!!,
                            textX.toFloat(),
                            textY.toFloat()
                        )


                    }

                }

            }

        }
    }


    // Layout editor activity: renders the framed view to a bitmap for sharing, handles
    // sticky EventBus events, and runs the background loading tasks.

    private lateinit var mContext: Context
    /**
     * Returns the overlay file's absolute path as a String, which Glide loads. It reads
     * overLayImag, so it must be called after the overlay component has set that name.
     */
    private fun getOverlayImageBitmap(id: Int): String {
        // The path is TEMPLATE_DIRECTORY/id/overLayImag.
        val path = Constant.TEMPLATE_DIRECTORY + "/" + id + "/" + overLayImag
        val mFile1 = File(path)
        return mFile1.absolutePath
    }

    /**
     * Draws frameRoot into a new ARGB_8888 bitmap and saves it. When the save returns a value,
     * ShareImageActivity opens with request code -1, so no result comes back.
     */
    private fun generateBitmap() {
        val frameRoot = findViewById<FrameLayout>(R.id.frameRoot)
        frameRoot.invalidate()
        frameRoot.postInvalidate()
        // ARGB_8888 uses 4 bytes per pixel, so a 1080×1080 frame needs about 4.7 MB. createBitmap
        // throws when the width or height is 0, so frameRoot must already be laid out.
        val b =
            Bitmap.createBitmap(frameRoot.width, frameRoot.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        // draw renders the view tree directly into the bitmap's canvas.
        frameRoot.draw(c)
        // saveBitmapToLocal gets the bitmap and this activity.
        val value = FileUtils.saveBitmapToLocal(b, this)

        // A null result means nothing is shared.
        if (value != null) {
            val function: Intent.() -> Unit = LayoutActivitySquareGenerateBitmapLambda(value)
            val intent = Intent(this, ShareImageActivity::class.java)
            intent.function()
            // The intent is filled by LayoutActivitySquareGenerateBitmapLambda with the saved
            // value, and -1 means no result returns.
            this.startActivityForResult(intent, -1, null)
        }
    }

    /**
     * The receiver is removed before super.onDestroy.
     */
    override fun onDestroy() {
        // One call removes the receiver from all three filters added in registerListner.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        super.onDestroy()
    }

    /**
     * EventBus is paired with onResume, so events only arrive while this screen is in front.
     */
    override fun onPause() {
        super.onPause()
        // After this call no events are delivered until onResume registers again.
        EventBus.getDefault().unregister(this)
    }

    /**
     * registerSticky delivers the latest sticky events on each resume. The share controls hidden
     * by generatingImage come back here.
     */
    override fun onResume() {
        super.onResume()
        // Sticky Close, Discard and UpdateSticker events posted while the screen was away arrive
        // right after this call.
        EventBus.getDefault().registerSticky(this)
        val progressBarDialog = findViewById<ProgressBar>(R.id.progressBarDialog)
        val imageButton_share = findViewById<AppCompatTextView>(R.id.imageButton_share)
        // The progress bar is hidden and the share button shown again, undoing generatingImage.
        progressBarDialog.visibility = View.GONE
        imageButton_share.visibility = View.VISIBLE
    }

    /**
     * Finishes when the event's isClose is 1.
     */
    fun onEventMainThread(event: Close?) {
        if (event != null) {
            // Any other value is ignored.
            if (event.isClose == 1) {
                finish()
            }
        }
    }

    /**
     * The sticky event is removed before it is checked, so it is handled once. isDiscard 0
     * finishes the activity.
     */
    fun onEventMainThread(event: Discard?) {
        // Removing it first means a later registerSticky will not deliver it again.
        EventBus.getDefault().removeStickyEvent(event)
        if (event != null) {
            if (event.isDiscard == 0) {
                finish()
            }
        }
    }

    /**
     * The sticky event is removed first, then the sticker picker opens again.
     */
    fun onEventMainThread(event: UpdateSticker?) {
        EventBus.getDefault().removeStickyEvent(event)
        if (event != null) {
            // Only a non-null event opens the picker.
            stickerManage()
        }
    }


    /**
     * doInBackground does nothing, so all the work happens in onPostExecute on the main thread.
     * That includes the database read and view building.
     */
    inner class DataLoading : AsyncTask<Unit, Unit, String>() {

        /**
         * Returns an empty string, which onPostExecute does not read.
         */
        override fun doInBackground(vararg params: Unit?): String {
            return ""
        }

        /**
         * Loads the template, finishes if none was parsed, builds masks and texts, adds the menu
         * entries, and dismisses the progress dialog.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // This runs first, because setView reads maskid and textid filled here.
            getDataFromDb()
            // If no row parsed, temp stays uninitialized. The dialog is dismissed and the activity
            // finishes before any code reads temp.
            if (!this@LayoutActivitySquare::temp.isInitialized) {
                ProgressDialog.dismiss()
                finish()
                return
            }
            // Masks and texts are built after the photo slots from getDataFromDb.
            setView()
            // A null or empty colour, or "-2", only adds Add Photo. Any other value adds
            // Background first, then Add Photo.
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

            // The dialog shown in onCreate is closed here on the normal path.
            ProgressDialog.dismiss()
        }
    }

    /**
     * doInBackground does nothing. onPostExecute wires the whole screen on the main thread in a
     * fixed order.
     */
    inner class ComponentLoading : AsyncTask<Unit, Unit, String>() {

        override fun doInBackground(vararg params: Unit?): String {
            return ""
        }

        /**
         * initViews and initAddsfullBack come first, then receivers, adapters and listeners.
         * initBackgroundsView and initTextViews call loadBGColor before initStrickersView reads
         * bgColor and colList.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // Guides and the grid are hidden before any sticker exists.
            initViews()
            initAddsfullBack()
            registerListner()
            setAdapter()
            setListner()
            stickerInit()
            // This fills bgColor and colList, which the calls after it read.
            initBackgroundsView()
            initTextViews(0)
            // This runs last because it needs bgColor and colList from the loadBGColor calls
            // above.
            initStrickersView()
            // LayoutActivitySquareComponentLoadingRunnable is queued on frameRoot's message queue
            // rather than run inline.
            findViewById<FrameLayout>(R.id.frameRoot).post(LayoutActivitySquareComponentLoadingRunnable(this@LayoutActivitySquare))
        }
    }

    /**
     * Compresses a picked image in the background and then loads the result through
     * LayoutActivitySquareStickerTarget. This mContext is the constructor argument, not the
     * activity's mContext field.
     */
    inner class ImageCompressionAsyncTask(var mContext: Context) :
        AsyncTask<String, Void, String>() {
        /**
         * The wait dialog is shown on the main thread before the work starts.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            ProgressDialog.show(
                mContext,
                mContext.resources.getString(R.string.c_wait),
                mContext.resources.getString(R.string.c_loading)
            )
        }

        /**
         * params[0] is the source path and params[1] the target folder. SiliCompressor runs off
         * the main thread and returns the compressed file path.
         */
        override fun doInBackground(vararg params: String): String {
            return SiliCompressor.with(mContext)
                .compress(params[0], File(params[1]))
        }

        /**
         * The wait dialog is always dismissed. Only a non-empty result shows the sticker dialog
         * and starts the Glide load.
         */
        override fun onPostExecute(result: String?) {

            ProgressDialog.dismiss()
            // A null or empty result stops here without any message.
            if (result != null && result.isNotEmpty()) {
                ProgressDialog.show(mContext, "Sticker", "Loading..")
                // The compressed file is loaded as a bitmap into
                // LayoutActivitySquareStickerTarget, which gets the activity and this task.
                Glide.with(mContext).asBitmap()
                    .load(result).into(LayoutActivitySquareStickerTarget(this@LayoutActivitySquare, this))
            }


        }
    }

}
