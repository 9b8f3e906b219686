/*
 * Shows the store's downloadable filter packs. When the view is created with a connection, it
 * shows a shimmer placeholder and requests the list through Retrofit; without one it shows the
 * no-data text. Each result entry becomes a FilterPojo whose zip and preview URLs are built from
 * the response's url and the category name. The adapter is built only if at least one row came
 * back. Tapping a row with value "1" asks for a review and then downloads that row through
 * downloadByRate; a row with value "5" goes to the Pro branch.
 */
package com.ixvavan.instazz.filter

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.background.model.BackgroundModel
import com.ixvavan.instazz.fragment.profile.BaseFragment
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.template.TemplateApiRequest
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.showDialog
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.utilities.WebConstant
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The store's Filter tab: the filter packs from the server in a grid, as BackgroundList does for backgrounds. */
class FilterList : BaseFragment() {

    private var mRecyclerView: ShimmerRecyclerView? = null
    private var mNodata: TextView? = null
    var mContext: Context? = null
    /**
     * Each reply clears and refills this list in place, and the adapter is built from it.
     */
    private val filterList: MutableList<FilterPojo> = ArrayList()
    var mAdapter: FilterRListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_filter_download, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContext = context
        mNodata = view.findViewById(R.id.tvNodata)
        mRecyclerView = view.findViewById(R.id.lvFilter)
        // Without a connection no request is sent, so the list stays empty and only the no-data
        // text shows.
        if (Utils.checkInternetConenction(mContext)) {
            mNodata!!.visibility = View.GONE
            mRecyclerView!!.showShimmerAdapter()
            callFilterApiRetroFit()
        } else {
            mNodata!!.visibility = View.VISIBLE
        }
    }

    private fun setAdapter() {
        // requireContext throws if the fragment is detached; this method is reached only from
        // onResponse, after the isAdded check.
        mAdapter = FilterRListAdapter(requireContext(), filterList, mRecyclerView!!, object : onItemClick {
            override fun click(postion: Int) {
                val item = mAdapter!!.getItem(postion)
                // value is a string code from the server. Only "1" and "5" are handled, so a tap
                // on any other row does nothing.
                if (item.value == "1") {
                    showDialog(mContext!!, getString(R.string.app_name), getString(R.string.review_message),
                        getString(R.string.write_review), DialogInterface.OnClickListener { _, _ ->
                            AppUtils.openAppInGooglePlay(mContext)
                            // This runs right after the app's store page is opened and downloads
                            // the tapped row by its position.
                            mAdapter!!.downloadByRate(postion)
                        }, getString(R.string.may_be_later), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                } else if (item.value == "5") {
                    if ("indigrid".equals("pro", ignoreCase = true) || "indigrid".equals("indigrid", ignoreCase = true))
                        setMessage("Already Pro")
                    else if (ConstantUtil.isInAppPurchesed) {
                        showDialog(mContext!!, "Pro", "Buy Pro version", getString(R.string.ok),
                            DialogInterface.OnClickListener { _, _ -> startActivity(Intent(mContext, ProActivity::class.java)) },
                            getString(R.string.cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    } else setMessage("Already Pro")
                }
            }
        })
        // A vertical two-column staggered grid, set together with the adapter once data exists.
        mRecyclerView!!.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView!!.adapter = mAdapter
    }

    private fun callFilterApiRetroFit() {
        val param = TemplateApiRequest()
        param.os = "android"
        param.version = WebConstant.VERSION
        // Every list request sends these fields: the platform, the API version and a fixed app
        // version string.
        param.versionNo = "3.5.06"
        ApiClient.getInstance().apiServices.getFilterList(param).enqueue(object : Callback<BackgroundModel?> {
            override fun onResponse(call: Call<BackgroundModel?>, response: Response<BackgroundModel?>) {
                // Drops a reply that arrives after the fragment has left its activity, before any
                // view or requireContext use.
                if (!isAdded) return
                mRecyclerView!!.hideShimmerAdapter()
                // A missing body, as Retrofit gives for a non-2xx status, hides the shimmer and
                // returns; the list stays empty and the no-data text stays hidden.
                val model = response.body() ?: return
                filterList.clear()
                model.result?.forEach {
                    val pojo = FilterPojo()
                    pojo.id = it.id
                    pojo.name = it.categoryName
                    pojo.download = ""
                    // With url "base/" and categoryName "Warm", zipURL is "base/Warm" +
                    // Constant.ZIP and imageURL is "base/Warm" + Constant.JPEG. No separator is
                    // added, so url must end with its own.
                    pojo.zipURL = model.url + it.categoryName + Constant.ZIP
                    pojo.imageURL = model.url + it.categoryName + Constant.JPEG
                    pojo.count = it.count
                    pojo.value = it.value
                    pojo.displayName = it.displayName
                    filterList.add(pojo)
                }
                // An empty result sets no adapter, so the screen shows neither rows nor the
                // no-data text.
                if (filterList.isNotEmpty()) setAdapter()
            }

            override fun onFailure(call: Call<BackgroundModel?>, t: Throwable) {
                // Retrofit calls this for network errors and for replies it cannot convert; in
                // both cases the no-data text is shown.
                mRecyclerView!!.hideShimmerAdapter()
                mNodata!!.visibility = View.VISIBLE
            }
        })
    }
}
