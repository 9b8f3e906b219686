package com.ixvavan.instazz.activities.dynamic

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.dynamic.model.ImagePath
import com.ixvavan.instazz.activities.photoeditor.PhotoEditingKotlinActivity
import com.ixvavan.instazz.adapters.ColorAdapterNew
import com.ixvavan.instazz.dynamic.adapter.MainAdapter
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.dynamic.model.Category
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Utils
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import kotlinx.android.synthetic.main.activity_photo_edit_square.*
import me.piruin.quickaction.ActionItem
import me.piruin.quickaction.QuickAction

class LayoutActivitySquare : BaseActivity(), BubbleInputDialog.CompleteCallBack,
    OnItemClick {

    /**
     * This must be assigned before initStrickersView runs, or reading it throws.
     */
    private lateinit var bgColor: IntArray
    private var screenWidth = 0
    private var screenHeight = 0
    private var view: View? = null


    private var selectedNo = 0

    private var serverWidth = 0.0
    private var serverHeight = 0.0

    private var selectedItems: ArrayList<ImagePath>? = null
    private var tHeight = 0
    private var tWidth = 0
    private var quickAction: QuickAction? = null
    private val ID_CANCEL: Int
    private val ID_EDIT: Int
    private var mContext: Context? = null
    private var sticker: TextSticker? = null
    private var mInterstitialAdBack: InterstitialAd? = null
    private var click = false


    private fun textColor(color: Int) {
        val currentSticker = sticker_view!!.currentSticker
        // Only text stickers take text styling. With no selection or another sticker type, nothing
        // changes.
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setTextColor(color)
            notifyTextSticker(currentSticker)
        }
    }

    private fun textOutlineColor(color: Int) {
        val currentSticker = sticker_view!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            // Outline drawing is switched on here, so setting a colour alone is enough to make the
            // outline visible.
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

    private fun textShadowDyr(percentage: Float) {
        val currentSticker = sticker_view!!.currentSticker
        if (currentSticker != null && currentSticker is TextSticker) {
            currentSticker.setTextShadowDy(percentage)
            notifyTextSticker(currentSticker)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_edit_square)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // This order matters: displayCalculation sets mContext and selectedItems, and
        // setAspectRatio reads tWidth and tHeight, so whatever sets those must run before it.
        displayCalculation()
        getIntentValues()
        setAspectRatio()

        val rv = findViewById<RelativeLayout>(R.id.rvCenter)
        rv.visibility = View.INVISIBLE

        // The title shows selectedNo followed by " N".
        textview_actionbar_Title.text = isEmptyString((selectedNo.toString() + " N"))

        ProgressDialog.show(this)
        // These catches cover only the scheduling. Anything thrown inside the posted block happens
        // later, outside this try.
        try {
            Constant.freeMemory()
            val handler = Handler()
            // The post runs only after onCreate returns, even with a delay of 0, so the layout and
            // the progress dialog are shown before ComponentLoading starts.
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


    private fun initPopup(v: View, stringPath: String, pos: Int) {

        QuickAction.setDefaultColor(ResourcesCompat.getColor(resources, R.color.teal, null))
        QuickAction.setDefaultTextColor(Color.BLACK)
        val edit = ActionItem(ID_EDIT, "Edit", R.drawable.ic_ok)
        val cancel = ActionItem(ID_CANCEL, "Cancel", R.drawable.ic_clear)
        quickAction = QuickAction(this, QuickAction.HORIZONTAL)

        quickAction!!.setColorRes(R.color.bottommenucolor)
        quickAction!!.setTextColorRes(R.color.white)
        quickAction!!.setTextColor(Color.WHITE)
        quickAction!!.addActionItem(edit)
        quickAction!!.addActionItem(cancel)
        quickAction!!.setOnActionItemClickListener(object : QuickAction.OnActionItemClickListener {

            override fun onItemClick(item: ActionItem) {
                if (item.actionId == ID_EDIT) {
                    val intent = Intent(mContext, PhotoEditingKotlinActivity::class.java)
                    intent.putExtra(ConstantUtil.CAP_GAL_PATH, stringPath)
                    intent.putExtra(Constant.TYPE, true)
                    intent.putExtra(Constant.POS, pos)
                    // Request code 405 marks the result of this edit request, which carries the
                    // image path and position.
                    startActivityForResult(intent, 405)
                } else {
                    quickAction!!.dismiss()
                }

            }

        })
        quickAction!!.setOnDismissListener(object : QuickAction.OnDismissListener {

            // Both actions end in a dismiss, so updateSticker runs after Edit as well as Cancel.
            override fun onDismiss() {

                updateSticker()
            }
        })
        quickAction!!.show(v)
    }

    private fun displayCalculation() {
        selectedItems = ArrayList()
        mContext = this@LayoutActivitySquare
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels


    }


    private fun setAspectRatio() {
        val set = ConstraintSet()

        set.clone(cParent)
        // This builds a width:height ratio string, so tWidth 1080 and tHeight 1350 give
        // "1080:1350". The cardView is then sized to that ratio.
        val s = String.format("%d:%d", tWidth, tHeight)
        set.setDimensionRatio(cardView.id, s)
        set.applyTo(cParent)
        Utils.Log("A", s)
        // The target size is kept as doubles in serverWidth and serverHeight.
        serverWidth = tWidth.toDouble()
        serverHeight = tHeight.toDouble()


    }


    private fun addPhoto() {
        itemList.add(Category(R.drawable.manu_addimage, "Add Photo", false))
        // The list is refreshed only when the adapter already holds items. adapter must be set
        // before this runs or the !! throws.
        if (adapter!!.itemCount > 0) {
            adapter!!.notifyDataSetChanged()
        }
    }

    private val itemList: ArrayList<Category> = ArrayList()
    private var delay: Long = 0
    private var adapter: MainAdapter? = null

    private fun initStrickersView() {
        customSeekStickerColorPicker.adapter =
            ColorAdapterNew(this@LayoutActivitySquare, bgColor)
        // The picker starts with index 2 selected.
        customSeekStickerColorPicker.setSelection(2)
        customSeekStickerColorPicker.onItemClickListener =
            AdapterView.OnItemClickListener { parent, itemView, position, id ->
                try {
                    setItemNormalColor(customSeekStickerColorPicker)
                    val gridcell = itemView.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout
                    gridcell.visibility = View.VISIBLE
                    // If no sticker is selected, the !! throws and the catch swallows it, so the
                    // tap changes nothing.
                    val bMap = sticker_view.currentSticker!!.drawable
                    if (bMap != null) {
                        // A multiply of the chosen colour with an add of 0 tints every channel
                        // toward colList[position].
                        bMap.colorFilter = LightingColorFilter(
                            colList[position].kolor,
                            0
                        )
                        // The same drawable is wrapped in a new DrawableSticker and swapped in for
                        // the current sticker, so the tint shows.
                        sticker_view.replace(DrawableSticker(bMap), false)
                    }

                } catch (e: java.lang.Exception) {
                    e.message
                }
            }
        sbStickerOpacity.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                try {
                    val bMap = sticker_view.currentSticker!!.drawable
                    if (bMap != null) {
                        // Seek progress is used directly as Drawable alpha, which spans 0
                        // (transparent) to 255 (opaque).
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
     * Hiding the sticker colour panel brings the bottom bar back, after the sticker is refreshed.
     */
    fun closeStickerColorView(v: View) {
        updateSticker()
        Utils.disableViewWithAnim(
            arrayOf(findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView)),
            1, this
        )
        Utils.enableViewWithAnim(arrayOf(llBottom), 1, this)
    }

    private fun initViews() {
        horizontal.visibility = View.GONE
        vertical.visibility = View.GONE
        ivGrid.visibility = View.GONE
    }


    private fun initAddsfullBack() {

        if (ConstantUtil.isInAppPurchesed) {
            ivWatermark.visibility = View.VISIBLE
            MobileAds.initialize(
                this,
                resources.getString(R.string.mobilesdk_ad_id)
            )
            mInterstitialAdBack = InterstitialAd(this)
            mInterstitialAdBack!!.adUnitId =
                resources.getString(R.string.ads_full_screen_id)

            val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
            mInterstitialAdBack!!.loadAd(adRequest)
            mInterstitialAdBack!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                }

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

                // Closing the interstitial sets click and goes straight on to sharing.
                override fun onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    click = true
                    startShare()
                }
            }
        } else {
            ivWatermark.visibility = View.GONE
        }
        ivWatermark.visibility = View.VISIBLE
    }


}
