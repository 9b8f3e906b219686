/*
 * Shows a store screen with an auto-scrolling banner pager and a vertical list of categories, both
 * built from one Store response. On view creation the pager is sized from the screen width. The
 * store is then either fetched over the network or rebuilt from a JSON copy cached in shared
 * preferences under "result". Each Store is passed to setAutoScrollData before setAdapterItem.
 * That order matters because the banner step removes the first category from the same Store object
 * when it has items, so the list never repeats it. While the fragment is resumed, EventBus events
 * trigger a refetch (UpdateStore) or a refresh of the Pro button (BuyPro).
 */
package com.ixvavan.instazz.fragment.profile.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.general.register.Register
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.eventbus.BuyPro
import com.ixvavan.instazz.eventbus.UpdateStore
import com.ixvavan.instazz.fragment.profile.BaseFragment
import com.ixvavan.instazz.fragment.profile.store.adapter.StoreAdapterSingel
import com.ixvavan.instazz.fragment.profile.store.model.Store
import com.ixvavan.instazz.model.StoreListing
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.util.InternetConnection
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.utilities.WebConstant

import de.greenrobot.event.EventBus

import java.io.File

import kotlinx.android.synthetic.main.fragment_store_viewpager.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the views and computed sizes used by both adapters. viewMain keeps the root so that later
 * event callbacks can reach tvPro and reload.
 */
class StoreFragmentViewPager : BaseFragment() {
    private lateinit var lottie: LottieAnimationView
    private var mActivity: Activity? = null
    private var mContex: Context? = null
    private var userData: Register? = null
    private lateinit var rvList: RecyclerView
    private var viewMain: View? = null
    private var itemWidth: Double = 0.0
    private var itemWidthSection: Double = 0.0

    private var adapterBanner: PhotoFragmentPagerAdapter? = null
    private var storeAdapter: StoreAdapterSingel? = null
    private var data: Store? = null

    override fun
            onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_viewpager, container, false)
    }

    /**
     * initValues must run first, because setAdapter uses rvList and the width lookup dereferences
     * mContex.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        viewMain = rootView
        initValues(rootView)
        setUserData()
        setAdapter()
        // Screen width drives every size. For a 1080 px width the pager is 540 tall, itemWidth is
        // 900 and itemWidthSection is about 385.7, which is later passed to the list adapter as
        // 385.
        val wdith = InstazzApplication.getScreenWidth(mContex!!).toDouble()
        rootView.viewPager.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            wdith.toInt() / 2
        )
        rootView.viewPager.clipToPadding = false
        // With clipToPadding off, the 100 px side padding lets neighbouring banner pages show at
        // the edges of the current one.
        rootView.viewPager.setPadding(100, 0, 100, 0)
        rootView.viewPager.pageMargin = 10
        itemWidth = wdith / 1.2
        itemWidthSection = wdith / 2.8
        if (Utils.checkInternetConenction(mContex)) {
            reload(rootView, true)
        } else {
            // Offline: fall back to the last cached store response
            data = Gson().fromJson(SharedPrefHelper.get("result", ""), Store::class.java)

            // A null result means no usable cached response, so both the banner and the list stay
            // empty.
            if (data != null) {
                setAutoScrollData(data!!, rootView)
                setAdapterItem(data!!,rootView)

            }
        }

            rootView.tvPro.setOnSafeClickListener {
                val currentActivity: Activity = activity!!
                // A negative request code means Android delivers no result back, so this call
                // behaves like a plain start of the Pro screen.
                currentActivity.startActivityForResult(
                    Intent(
                        currentActivity,
                        ProActivity::class.java
                    ), -1, null
                )
            }
            // Sets the Pro button's visibility once at setup; BuyPro events call this again later.
            updatePro()
        }



    /**
     * Leaves userData null when nothing is stored under "userData", instead of parsing an empty
     * string.
     */
    private fun setUserData() {
        if (SharedPrefHelper.get("userData", "").isNotEmpty()) {
            userData = Gson().fromJson(SharedPrefHelper.get("userData", ""), Register::class.java)

        }
    }
    /**
     * Chooses tvPro visibility; the purchase flag from InstazzApplication is consulted only in the
     * else branch.
     */
    private fun updatePro() {
        if ("indigrid".equals("pro", true)|| "indigrid".equals("indigrid", true)) {
            viewMain!!.tvPro.visibility = View.GONE
        } else {
            if (InstazzApplication.getPurchasePreference(mActivity)) {
                viewMain!!.tvPro.visibility = View.GONE
            } else {
                viewMain!!.tvPro.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Both the initial load and UpdateStore events go through here to the network fetch.
     */
    private fun reload(rootView: View, isLoader: Boolean) {
        getStoreApi(rootView)
    }

    /**
     * Builds one StoreListing per category that has items, keyed by that category's index in
     * data.category. Categories with no items are skipped, so the listing indices can have gaps.
     * For example, categories [A (empty), B (2 items)] yield a single StoreListing(1, two
     * entries).
     */
    private fun setAdapterItem(data: Store, rootView: View) {
        val listingList = ArrayList<StoreListing>()
        if (data.category.isNotEmpty()) {
            for (index in data.category.indices) {
                val list = java.util.ArrayList<StrikerCategory>()
                if (data.category[index].items!!.isNotEmpty()) {
                    for (pos in data.category[index].items!!.indices) {
                        val category = StrikerCategory()

                        Utils.Log(
                            "PP",
                            data.url + data.category[index].items!![pos].suburl + File.separator + data.category[index].items!![pos].categoryName + Constant.JPEG
                        )
                        // Image and zip URLs share the path base url + suburl + "/" + categoryName
                        // and differ only in the Constant.JPEG or Constant.ZIP suffix. For
                        // example, url "u/", suburl "s" and name "n" give "u/s/n" plus the suffix.
                        val url =
                            data.url + data.category[index].items!![pos].suburl + File.separator + data.category[index].items!![pos].categoryName + Constant.JPEG
                        val zip =
                            data.url + data.category[index].items!![pos].suburl + File.separator + data.category[index].items!![pos].categoryName + Constant.ZIP
                        category.name = data.category[index].items!![pos].categoryName
                        category.zipURL = zip
                        category.imageURL = url
                        category.isGIF = isEmptyString(data.category[index].items!![pos].isGIF)
                        // count and isColor are turned into strings before passing through
                        // isEmptyString, like the other text fields.
                        category.isColor =
                            isEmptyString(data.category[index].items!![pos].isColor.toString())
                        category.count =
                            isEmptyString(data.category[index].items!![pos].count.toString())
                        category.value = isEmptyString(data.category[index].items!![pos].value)
                        category.displayName =
                            isEmptyString(data.category[index].items!![pos].displayName)
                        category.coinValue = data.category[index].items!![pos].coinValue
                        category.id = data.category[index].items!![pos].id.toString()
                        category.suburl = isEmptyString(data.category[index].items!![pos].suburl)
                        category.categoryType = data.category[index].items!![pos].type
                        list.add(category)

                    }
                    listingList.add(
                        StoreListing(
                            index,
                            list
                        )
                    )

                }

            }
        }
        // The adapter receives the full category list alongside the built listings, so it can
        // match each listing's index back to its category.
        storeAdapter = StoreAdapterSingel(
            activity!!,
            activity!!,
            data.url,
            data.category,
            listingList,
            itemWidthSection.toInt()
        )
        rvList.adapter = storeAdapter

    }

    /**
     * Builds banner entries from the first category only. Unlike setAdapterItem, it names the
     * files by categoryImage and also copies categoryId and categoryUrl.
     */
    private fun setAutoScrollData(data: Store, rootView: View) {

        if (data.category[0].items!!.isNotEmpty()) {


            val listStrickerCategory = java.util.ArrayList<StrikerCategory>()

            Utils.Log("PP", "start")
            for (index in data.category[0].items!!.indices) {
                val category = StrikerCategory()
                Utils.Log(
                    "PP",
                    "" + index + " " + data.url + data.category[0].items!![index].suburl + File.separator + data.category[0].items!![index].categoryImage + Constant.JPEG
                )
                val url =
                    data.url + data.category[0].items!![index].suburl + File.separator + data.category[0].items!![index].categoryImage + Constant.JPEG
                val zip =
                    data.url + data.category[0].items!![index].suburl + File.separator + data.category[0].items!![index].categoryImage + Constant.ZIP
                category.name = data.category[0].items!![index].categoryImage
                category.zipURL = zip
                category.imageURL = url
                category.isGIF = data.category[0].items!![index].isGIF
                category.isColor =
                    isEmptyString(data.category[0].items!![index].isColor.toString())
                category.count = isEmptyString(data.category[0].items!![index].count.toString())
                category.value = data.category[0].items!![index].value
                category.displayName = data.category[0].items!![index].displayName
                category.coinValue = data.category[0].items!![index].coinValue
                category.id = data.category[0].items!![index].id.toString()
                category.categoryId = data.category[0].items!![index].categoryId
                category.suburl = data.category[0].items!![index].suburl
                category.categoryType = data.category[0].items!![index].categoryType
                category.categoryUrl =
                    isEmptyString(data.category[0].items!![index].categoryUrl)
                listStrickerCategory.add(category)
            }
            Utils.Log("PP", "end")

            // items is already known to be non-null here because the loop above dereferences it.
            adapterBanner =
                data.category[0].items?.let {
                    PhotoFragmentPagerAdapter(
                        childFragmentManager,
                        data.url,
                        it,
                        itemWidth,
                        data.category,
                        listStrickerCategory
                    )
                }
            rootView.viewPager.adapter = adapterBanner
            // Both values are taken before removeAt, so they count the banner category too. With 5
            // categories, 5 pages are kept alive and the pager starts on page 2.
            rootView.viewPager.offscreenPageLimit = data.category.size
            rootView.viewPager.setCurrentItem(data.category.size / 2, true)
            // Auto-scroll advances the banner at an interval of 4000 until the view goes away.
            rootView.viewPager.interval = 4000
            rootView.viewPager.startAutoScroll()
            // The first category only feeds the banner, so it is dropped from the list below
            data.category.removeAt(0)


        }
    }

    /**
     * Only configures layout; the adapter itself is attached later, in setAdapterItem, once data
     * arrives.
     */
    private fun setAdapter() {
        rvList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvList.setHasFixedSize(true)
    }

    /**
     * Context and activity are captured once here; the later `!!` uses in onViewCreated depend on
     * this having run.
     */
    private fun initValues(rootView: View) {
        mContex = activity
        mActivity = activity
        rvList = rootView.findViewById(R.id.rvList)
        lottie = rootView.findViewById(com.picfy.indigrid.R.id.animation_view)
    }


    /**
     * Returns silently when offline, leaving the screen as it is. The loader animation shows while
     * the request is in flight and is hidden on both response and failure.
     */
    private fun getStoreApi(rootView: View) {
        if (!(InternetConnection.checkConnection(mContex)))
            return
        lottie.visibility = View.VISIBLE
        ApiClient.getInstance().getApiServices()
            .getStore("android", WebConstant.VERSION, "3015").enqueue(
                object : Callback<Store> {
                    override fun onResponse(
                        call: Call<Store>,
                        response: Response<Store>
                    ) {
                        lottie.visibility = View.GONE
                        // A non-success code, a null body or an empty category list leaves the
                        // current views and the cache untouched.
                        if (response.code() == WebConstant.SUCCESS) {
                            if (response.body() != null) {
                                if (response.body()!!.category.size > 0) {
                                    // The callback can arrive after the fragment has lost its
                                    // activity, and both builders need activity.
                                    if (activity != null) {

                                        val gson = Gson()

                                        // The body is cached before setAutoScrollData removes its
                                        // first category, so the cache keeps the banner data and
                                        // an offline load removes it again.
                                        SharedPrefHelper.save(
                                            "result",
                                            gson.toJson(response.body())
                                        )
                                        setAutoScrollData(response.body()!!, rootView)
                                        setAdapterItem(response.body()!!, rootView)
                                    }
                                }
                            }
                        }

                    }

                    override fun onFailure(call: Call<Store>, t: Throwable) {
                        lottie.visibility = View.GONE
                    }
                }
            )
    }


    override fun onResume() {
        super.onResume()
        // registerSticky also delivers the latest sticky events of subscribed types on each
        // resume, so pending store updates are applied when the screen returns.
        EventBus.getDefault().registerSticky(this)

    }


    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so events are not handled while the fragment is
        // paused.
        EventBus.getDefault().unregister(this)

    }


    fun onEventMainThread(obj: UpdateStore?) {
        // The sticky event is removed on receipt so that later resumes do not trigger the same
        // reload again.
        EventBus.getDefault().removeStickyEvent(obj)
        if (obj != null) {
            reload(viewMain!!, false)
        }

    }

    /**
     * Refreshes the Pro button after a purchase event. The event is not removed here, so it is
     * handled again on each resume if it was posted as sticky.
     */
    fun onEventMainThread(obj: BuyPro?) {
        if (obj != null) {
            updatePro()
        }

    }

}
