/*
 * Shows a vertical, paged list of templates from the template API, with a locally cached copy as
 * fallback, plus an optional banner ad and a pro button. onViewCreated prepares the views and
 * calls setAdapter, which wires the RecyclerView and its scroll listener and then calls loadFirst.
 * Scrolling calls loadNextPage with an item offset, and each successful page is appended both to
 * the adapter and to templatePojoTemp, which is then saved back as the cache. The flags isLoadingA
 * and isLastPageA and the counters currentPage and totalCount are shared between the scroll
 * listener and both request callbacks. EventBus registration follows onResume and onPause, so
 * BuyPro events reach the fragment only while it is resumed.
 */
package com.ixvavan.instazz.template_new_design

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.activities.search.SearchTemplateActivity
import com.ixvavan.instazz.eventbus.BuyPro
import com.ixvavan.instazz.fragment.profile.BaseFragment
import com.ixvavan.instazz.interfaces.PaginationAdapterCallback
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.template.TemplateApiRequest
import com.ixvavan.instazz.template.templatemodel.TemplatePojo
import com.ixvavan.instazz.util.PaginationScrollListener
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.utilities.WebConstant

import de.greenrobot.event.EventBus

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TemplateLatestPaginationFragment : BaseFragment() {
    private var viewMain: View? = null
    private var mContext: Context? = null
    private var mActivity: Activity? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Screen width divided by 3.8, set in onViewCreated and passed to the adapter as an Int; a
     * 1080-pixel-wide screen gives 284.2, sent as 284.
     */
    private var itemWidth = 0.0

    //template-list
    private var storyItemAdapter: TempateStoryJavaPaginationAdapter? = null
    /**
     * Holds the cached list until a successful response replaces it with that response's body; the
     * offline branch in setAdapter and loadFirst's onFailure read it as the cache.
     */
    private var templatePojo: TemplatePojo? = null
    /**
     * Collects fontUrl, url and the results of every page loaded since the view was created; this
     * object is what gets saved, so the saved cache is rebuilt from fresh pages rather than merged
     * with the older one.
     */
    private var templatePojoTemp: TemplatePojo? = null

    /**
     * Set once a request returns an empty page, the offset reaches totalCount, or loadFirst finds
     * currentPage above TOTAL_PAGES; exposed to the scroll listener through isLastPage.
     */
    private var isLastPageA = false
    /**
     * Set when the scroll listener asks for more items and cleared only after a non-empty next
     * page arrives.
     */
    private var isLoadingA = false
    private var PAGE_START = 0
    private var TOTAL_PAGES = 0

    /**
     * Sent as the request's skip value: PAGE_START (0) for the first request, afterwards the
     * adapter item count minus one.
     */
    private var currentPage = PAGE_START
    /**
     * The server's total_count from the first successful response, compared against currentPage to
     * decide when paging ends.
     */
    private var totalCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_template_latest, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewMain = view
        mContext = context
        mActivity = activity
        // A fresh, empty accumulator each time the view is created.
        templatePojoTemp = TemplatePojo()
        // The cached list is read here and shown when there is no connection at start-up or the
        // first request fails.
        templatePojo =  InstazzApplication.getTemplateDetailsPOJO(mContext)

        if (Constant.ShowAdvertisment) {
            initAdds()
        }
        // The loading animation stays visible until the offline branch, a first response with
        // results, or an online failure hides it.
        viewMain!!.findViewById<View>(R.id.animation_view)
            .setVisibility(View.VISIBLE)
        itemWidth = InstazzApplication.getScreenWidth(mContext!!) / 3.8
        // itemWidth must already be computed here because setAdapter's offline branch passes it to
        // the adapter.
        setAdapter()
        updatePro()

        viewMain!!.findViewById<View>(R.id.fabSearch)
            .setOnSafeClickListener {
                mContext!!.startActivity(Intent(mContext, SearchTemplateActivity::class.java))
            }
        viewMain!!.findViewById<View>(R.id.tvPro)
            .setOnSafeClickListener {
                mContext!!.startActivity(Intent(mContext, ProActivity::class.java))
            }
    }

    /**
     * Called during setup and again from onEventMainThread for each BuyPro event.
     */
    private fun updatePro() {
        if ("indigrid".equals("pro", ignoreCase = true) || "indigrid".equals(
                "indigrid",
                ignoreCase = true
            )
        ) {
            viewMain!!.findViewById<View>(R.id.tvPro).visibility = View.GONE
        } else {
            if (InstazzApplication.getPurchasePreference(mActivity)) {
                viewMain!!.findViewById<View>(R.id.tvPro).visibility = View.GONE
            } else {
                viewMain!!.findViewById<View>(R.id.tvPro).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Locks on the fragment instance while it loads a banner into adViewStore and attaches its
     * listener.
     */
    @Synchronized
    private fun initAdds() {
        if (ConstantUtil.isInAppPurchesed) {
            val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                .build()
            viewMain!!.findViewById<AdView>(R.id.adViewStore).loadAd(adRequest)
            viewMain!!.findViewById<AdView>(R.id.adViewStore)
                .adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // The ad frame only becomes visible once an ad has actually loaded.
                    viewMain!!.findViewById<FrameLayout>(R.id.flGAdd)
                        .setVisibility(View.VISIBLE)
                }

                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                    val adRequest =
                        AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                            .build()
                    // A failed load immediately asks for another ad with a new request.
                    viewMain!!.findViewById<AdView>(R.id.adViewStore)
                        .loadAd(adRequest)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    val adRequest =
                        AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                            .build()
                    // Closing the ad likewise triggers a fresh load.
                    viewMain!!.findViewById<AdView>(R.id.adViewStore).loadAd(adRequest)
                }
            }
        }
    }

    /**
     * Sets up the template list with its paging and, when offline, shows the cached templates.
     *
     */
    private fun setAdapter() {
        viewMain!!.findViewById<RecyclerView>(R.id.rvTemplate)
            .setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(mContext!!, RecyclerView.VERTICAL, false)
        viewMain!!.findViewById<RecyclerView>(R.id.rvTemplate)
            .setLayoutManager(linearLayoutManager)
        viewMain!!.findViewById<RecyclerView>(R.id.rvTemplate)
            .setItemAnimator(null)
        // Keeps up to 100 off-screen item views instead of rebinding them on scroll back.
        viewMain!!.findViewById<RecyclerView>(R.id.rvTemplate)
            .setItemViewCacheSize(100)

        storyItemAdapter = TempateStoryJavaPaginationAdapter(mContext!!)
        viewMain!!.findViewById<RecyclerView>(R.id.rvTemplate)
            .setAdapter(storyItemAdapter)

        // A retry calls loadNextPage with currentPage unchanged, so the same offset that failed is
        // requested again.
        storyItemAdapter!!.setListner(object : PaginationAdapterCallback {
            override fun retryPageLoad() {
                loadNextPage()
            }
        })

        viewMain!!.findViewById<RecyclerView>(R.id.rvTemplate)
            .addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
                override fun loadMoreItems() {
                    // Set before any request starts.
                    isLoadingA = true
                    if (storyItemAdapter!!.itemCount > 0) {
                        // The adapter count minus one becomes the next skip; with 11 items in the
                        // adapter, skip is 10.
                        currentPage = storyItemAdapter!!.itemCount - 1
                        // When the offset equals totalCount, no request is made: the footer is
                        // removed and paging stops.
                        if (totalCount == currentPage) {
                            if (storyItemAdapter!!.itemCount > 0) {
                                storyItemAdapter!!.removeLoadingFooter()
                                isLastPageA = true
                            }
                        } else {
                            loadNextPage()
                        }
                    }
                }


                override fun getTotalPageCount(): Int {
                    return TOTAL_PAGES
                }

                override fun isLastPage(): Boolean {
                    return isLastPageA
                }

                override fun isLoading(): Boolean {
                    return isLoadingA
                }
            })
        // The request is only enqueued here, so its callbacks run after the offline check below.
        loadFirst()

        // Offline at start, the cached list is shown right away; setVaribles runs before addAll so
        // the adapter already has the URLs and width when the items arrive.
        if (!Utils.checkInternetConenction(mContext)) {
            viewMain!!.findViewById<View>(R.id.animation_view)
                .setVisibility(View.GONE)
            if (templatePojo != null) {
                if (templatePojo!!.result != null) {
                    if (templatePojo!!.result!!.size > 0) {
                        storyItemAdapter!!.setVaribles(
                            templatePojo!!.fontUrl,
                            templatePojo!!.url,
                            itemWidth.toInt()
                        )
                        storyItemAdapter!!.addAll(templatePojo!!.result)
                    }
                }
            }
        }
    }

    private fun loadFirst() {
        viewMain!!.findViewById<View>(R.id.animation_view)
            .setVisibility(View.VISIBLE)
        // Resets the offset so the first request always starts at item 0.
        currentPage = PAGE_START
        val templateApiRequest = TemplateApiRequest()
        templateApiRequest.skip = currentPage.toString()
        // The page size of 10 is also the divisor used for TOTAL_PAGES below.
        templateApiRequest.total = "10"
        templateApiRequest.version = WebConstant.VERSION
        templateApiRequest.versionNo = "3.5.06"
        templateApiRequest.os = "android"
        val call: Call<TemplatePojo?>? = ApiClient.getInstance().apiServices
            .templateListDynamic(templateApiRequest)
        call!!.enqueue(object : Callback<TemplatePojo?>{
            override fun onResponse(
                call: Call<TemplatePojo?>,
                response: Response<TemplatePojo?>
            ) {
                // Other response codes do nothing here, so the animation stays visible and no
                // items are added.
                if (response.code() == WebConstant.SUCCESS) {
                    templatePojo = response.body()

                    // Integer division, so a total_count of 25 gives 2; a null body gives 0.
                    TOTAL_PAGES = (templatePojo?.total_count ?: 0) / "10".toInt()
                    totalCount = templatePojo?.total_count ?: 0

                    // A null body or an empty result leaves the animation visible and the list
                    // unchanged.
                    if (templatePojo != null && templatePojo!!.result.size > 0) {
                        viewMain!!.findViewById<View>(R.id.animation_view)
                            .setVisibility(View.GONE)
                        // The URLs are copied into the accumulator so the saved cache carries what
                        // the adapter needs to render it.
                        templatePojoTemp!!.fontUrl = templatePojo!!.fontUrl
                        templatePojoTemp!!.url = templatePojo!!.url
                        storyItemAdapter!!.setVaribles(
                            templatePojo!!.fontUrl, templatePojo!!.url,
                            itemWidth.toInt()
                        )
                        storyItemAdapter!!.addAll(templatePojo!!.result)
                        templatePojoTemp!!.addAll(templatePojo!!.result)
                        // The cache is rewritten after every successful page, not only when the
                        // view is closed.
                        InstazzApplication.saveTemplatePOJO(templatePojoTemp, mContext)
                        // currentPage is 0 at this point, so the footer is added whenever
                        // TOTAL_PAGES is not negative.
                        if (currentPage <= TOTAL_PAGES) storyItemAdapter!!.addLoadingFooter() else isLastPageA =
                            true
                    }
                }
            }

            // A failed first load while online shows the cached list; retries are offered only
            // for later pages.
            override fun onFailure(call: Call<TemplatePojo?>, t: Throwable) {
                // Requiring a connection keeps the cache from being added twice, since setAdapter
                // already shows it when the app starts offline.
                if (Utils.checkInternetConenction(mContext)) {
                    viewMain!!.findViewById<View>(R.id.animation_view)
                        .setVisibility(View.GONE)
                    val cached = templatePojo
                    if (cached != null && cached.result != null && cached.result!!.size > 0) {
                        storyItemAdapter!!.setVaribles(cached.fontUrl, cached.url, itemWidth.toInt())
                        storyItemAdapter!!.addAll(cached.result)
                    }
                }
            }
        })
    }

    private fun loadNextPage() {
        val templateApiRequest = TemplateApiRequest()
        // skip is the offset set by loadMoreItems, or the same offset again on a retry.
        templateApiRequest.skip = currentPage.toString()
        templateApiRequest.total = "10"
        templateApiRequest.version = WebConstant.VERSION
        templateApiRequest.versionNo = "3.5.06"
        templateApiRequest.os = "android"
        val call: Call<TemplatePojo?>? = ApiClient.getInstance().apiServices
            .templateListDynamic(templateApiRequest)
        call!!.enqueue(object : Callback<TemplatePojo?> {
            override fun onResponse(
                call: Call<TemplatePojo?>,
                response: Response<TemplatePojo?>
            ) {
                if (response.code() == WebConstant.SUCCESS) {
                    templatePojo = response.body()
                    if (templatePojo != null && templatePojo!!.result.size > 0) {
                        // The footer is removed before appending so that the new items follow the
                        // existing ones and the footer is added back at the end.
                        storyItemAdapter!!.removeLoadingFooter()
                        isLoadingA = false
                        storyItemAdapter!!.addAll(templatePojo!!.result)
                        templatePojoTemp!!.addAll(templatePojo!!.result)
                        InstazzApplication.saveTemplatePOJO(templatePojoTemp, mContext)
                        // With totalCount 25, an offset of 20 re-adds the footer; the next scroll
                        // gives an offset of 25, which loadMoreItems treats as the end.
                        if (currentPage < totalCount) storyItemAdapter!!.addLoadingFooter() else isLastPageA =
                            true
                    } else {
                        // An empty page ends paging even if totalCount has not been reached.
                        storyItemAdapter!!.removeLoadingFooter()
                        isLastPageA = true
                    }
                } else {
                    // With no throwable, the message is either the no-internet or the unknown
                    // error, never the timeout one.
                    storyItemAdapter!!.showRetry(true, fetchErrorMessage(null))
                }
            }

            override fun onFailure(call: Call<TemplatePojo?>, t: Throwable) {
                storyItemAdapter!!.showRetry(true, fetchErrorMessage(t))
            }
        })
    }

    override fun onPause() {
        // The ad is paused before super.onPause, and unregistering mirrors the registration in
        // onResume.
        if (viewMain!!.findViewById<AdView>(R.id.adViewStore) != null) viewMain!!.findViewById<AdView>(
            R.id.adViewStore
        ).pause()
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // registerSticky also delivers the most recent sticky BuyPro at once, so a purchase made
        // while paused still updates the button.
        EventBus.getDefault().registerSticky(this)
        if (viewMain!!.findViewById<AdView>(R.id.adViewStore) != null) viewMain!!.findViewById<AdView>(
            R.id.adViewStore
        ).resume()
    }

    /**
     * EventBus calls this on the main thread for each posted BuyPro, which makes it safe to change
     * view visibility here.
     */
    fun onEventMainThread(buyPro: BuyPro?) {
        if (buyPro != null) updatePro()
    }

    /**
     * Checks are in priority order: no network wins over a timeout, and anything else gives the
     * unknown-error text.
     */
    private fun fetchErrorMessage(throwable: Throwable?): String {
        var errorMsg = mContext!!.resources.getString(R.string.error_msg_unknown)
        if (!isNetworkConnected) {
            errorMsg = mContext!!.resources.getString(R.string.error_msg_no_internet)
        } else if (throwable is TimeoutException || throwable is SocketTimeoutException) {
            errorMsg = mContext!!.resources.getString(R.string.error_msg_timeout)
        }
        return errorMsg
    }

    private val isNetworkConnected: Boolean
        get() {
            val cm = mContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Any non-null active network counts as connected.
            return cm.activeNetworkInfo != null
        }
}
