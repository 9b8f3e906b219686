/*
 * Shows a tabbed store screen with five pages (sticker, filter, background, font and overlay
 * lists) and, if enabled, a banner ad. onCreate reads the starting tab from the launching intent,
 * then initUi binds the views, builds the tab titles, wires the pager to the tabs and starts ad
 * loading. setCategory has to run before setViewPager, because the adapter is built from the
 * category list. The titles and the fragments are added in the same order, Sticker through
 * Overlay, so adding or reordering a page means changing both methods together. The ad view is
 * paused and resumed along with the activity.
 */
package com.ixvavan.instazz.activities.store

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.blanding.OverlayList
import com.ixvavan.instazz.activities.sticker.StickerList
import com.ixvavan.instazz.background.BackgroundList
import com.ixvavan.instazz.filter.FilterList
import com.ixvavan.instazz.font.FontList
import com.ixvavan.instazz.home.StoreCategoryModel
import com.ixvavan.instazz.home.StorePagerAdapter
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Utils

class StoreActivity : BaseActivity() {
    /**
     * Index of the page to open first, read from the "STORE" extra. It stays 0 (Sticker) when no
     * extra is given.
     */
    private var pos: Int = 0
    private val storeCategoryList = mutableListOf<StoreCategoryModel>()
    /**
     * Scratch holder used while building storeCategoryList. It is replaced before each add, so
     * each list entry is a separate object.
     */
    private var storeCategoryModel = StoreCategoryModel()
    private lateinit var storeViewPager: ViewPager
    private lateinit var store_category: TabLayout
    private lateinit var flGAdd: FrameLayout
    private var mAdView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_store)
        getIntentValues()
        initUi()
    }

    private fun getIntentValues() {
        if (intent != null) {
            // If the extra is missing, the default 0 selects the first tab.
            pos = intent.getIntExtra("STORE", 0)
        }
    }

    private fun initUi() {
        store_category = findViewById(R.id.sliding_tabs)
        storeViewPager = findViewById(R.id.storeViewPager)
        flGAdd = findViewById(R.id.flGAdd)
        mAdView = findViewById(R.id.adViewStore)
        setCategory()
        setViewPager()
        // Ad setup happens only when Constant.ShowAdvertisment is true. Otherwise flGAdd keeps its
        // layout visibility and no request is made.
        if (Constant.ShowAdvertisment)
            initAdds()
    }

    private fun setCategory() {
        // A fresh model is needed before each add. Reusing one instance would make all five
        // entries the same object, all named "Overlay".
        storeCategoryModel = StoreCategoryModel()
        storeCategoryModel.name = "Sticker"
        storeCategoryList.add(storeCategoryModel)
        storeCategoryModel = StoreCategoryModel()
        storeCategoryModel.name = "Filter"
        storeCategoryList.add(storeCategoryModel)
        storeCategoryModel = StoreCategoryModel()
        storeCategoryModel.name = "Background"
        storeCategoryList.add(storeCategoryModel)
        storeCategoryModel = StoreCategoryModel()
        storeCategoryModel.name = "Font"
        storeCategoryList.add(storeCategoryModel)
        storeCategoryModel = StoreCategoryModel()
        storeCategoryModel.name = "Overlay"
        storeCategoryList.add(storeCategoryModel)
    }

    private fun setViewPager() {
        val homePagerAdapter = StorePagerAdapter(supportFragmentManager, storeCategoryList)
        homePagerAdapter.addFrag(StickerList())
        homePagerAdapter.addFrag(FilterList())
        homePagerAdapter.addFrag(BackgroundList())
        homePagerAdapter.addFrag(FontList())
        homePagerAdapter.addFrag(OverlayList())
        storeViewPager.adapter = homePagerAdapter
        store_category.setupWithViewPager(storeViewPager)
        // A limit equal to the page count (5) keeps every page alive once it is created, so
        // switching tabs does not rebuild the fragments.
        storeViewPager.offscreenPageLimit = homePagerAdapter.count
        // This must be set after the adapter is attached so that pos indexes the five pages. For
        // example, STORE = 2 opens the Background page.
        storeViewPager.currentItem = pos
        Utils.changeTabsFont(applicationContext, store_category)
    }

    private fun initAdds() {
        // A request is sent only when ConstantUtil.isInAppPurchesed is true.
        if (ConstantUtil.isInAppPurchesed) {
            val adRequest: AdRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build()
            mAdView!!.loadAd(adRequest)
            // The frame holding the banner is shown only after an ad loads successfully.
            mAdView!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    flGAdd.setVisibility(View.VISIBLE)
                }

                // Each failure sends a new request at once, so loading repeats until one succeeds.
                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                    val adRequest: AdRequest =
                        AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .build()
                    mAdView!!.loadAd(adRequest)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    val adRequest: AdRequest =
                        AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .build()
                    mAdView!!.loadAd(adRequest)
                }
            }
        }
    }

    override fun onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the activity is in the foreground.
        if (mAdView != null) mAdView!!.pause()
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        if (mAdView != null) mAdView!!.resume()
    }
}
