/*
 * Fetches a list of overlay categories from the server and shows them as a two-column staggered
 * grid inside a fragment. Control runs from onViewCreated to initUi, which checks connectivity,
 * shows a shimmer placeholder and sends the request. The asynchronous callback turns each result
 * item into a BlandPoJo in overlaylist and then calls setAdapter. setAdapter hands that list to
 * OverlayBlandListAdapter together with a click handler whose dialog depends on each item's value.
 */
package com.ixvavan.instazz.activities.blanding

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.blanding.model.BlandModel
import com.ixvavan.instazz.activities.pro.ProActivity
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

/**
 * Holds its views, the fetched model and the item list as nullable fields, filled in once the view
 * exists and read with !! in the callbacks.
 */
class OverlayList : BaseFragment(){


    /**
     * Shows placeholder shimmer rows from the moment the request is sent until the callback hides
     * them.
     */
    private var mRecyclerView: ShimmerRecyclerView? = null
    var mAdapter: OverlayBlandListAdapter? = null
    private var mNodata: TextView? = null
    /**
     * The same list instance is cleared and refilled on each response and passed to the adapter,
     * so the adapter and this fragment share it.
     */
    private val overlaylist: MutableList<BlandPoJo> = java.util.ArrayList()
    private var blandModel: BlandModel? = null
    /**
     * Set from context in initUi, so it is null until the view has been created.
     */
    var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The inflated layout must contain lvFilter and tvNodata, which initUi looks up.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_filter_download, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUi runs here rather than in onCreateView so that findViewById works on the finished
        // view.
        initUi(view)
    }

    /**
     * initialize all ui related control from layout
     */
    private fun initUi(view: View) {
        mRecyclerView = view.findViewById<View>(R.id.lvFilter) as ShimmerRecyclerView
        mContext = context
        mNodata = view.findViewById(R.id.tvNodata)
        // With no connection no request is sent and no adapter is set, so only the no-data text
        // appears.
        if (Utils.checkInternetConenction(mContext)) {
            mNodata!!.visibility = View.GONE
            mRecyclerView!!.showShimmerAdapter()
            callBlandApiRetroFit()
        } else {
            mNodata!!.visibility = View.VISIBLE
        }

    }

    private fun callBlandApiRetroFit() {
        val request = TemplateApiRequest()
        request.os = "android"
        request.version = WebConstant.VERSION
        request.versionNo = "3.5.06"
        // The call is enqueued asynchronously; on Android, Retrofit delivers these callbacks on
        // the main thread, which lets them touch views directly.
        val call = ApiClient.getInstance().apiServices.getBlandList(request)
        call.enqueue(object : Callback<BlandModel> {
            override fun onResponse(call: Call<BlandModel>, response: Response<BlandModel>) {
                mRecyclerView!!.hideShimmerAdapter()
                // The no-data text is shown first and hidden again only once a non-empty result
                // arrives.
                mNodata!!.visibility = View.VISIBLE
                blandModel = response.body()
                // A null body or a null or empty result returns without setting an adapter, and
                // the no-data text stays visible.
                if (blandModel == null) {
                    return
                }

                // The base url is joined directly to each name. A url B and category name C give B
                // + C + Constant.JPEG for the image and B + C + Constant.ZIP for the archive, with
                // no separator added.
                val url = blandModel!!.url
                if (blandModel!!.result == null) {
                    return
                } else if (blandModel!!.result!!.size <= 0) {
                    return
                }
                mNodata!!.visibility = View.GONE
                overlaylist.clear()
                var i = 0
                val size = blandModel!!.result!!.size
                // overlaylist is emptied first and then filled with one BlandPoJo per
                // result item, in server order.
                while (i < size) {
                    val jo = BlandPoJo()
                    val urlJpg: String = url + blandModel!!.result!![i].categoryName + Constant.JPEG
                    val urlZip: String = url + blandModel!!.result!![i].categoryName + Constant.ZIP
                    jo.name = blandModel!!.result!![i].categoryName
                    jo.zipURL =
                        urlZip
                    jo.imageURL =
                        urlJpg
                    // Every item starts with an empty download field, whatever the server sent.
                    jo.download = ""
                    jo.count = blandModel!!.result!![i].count
                    jo.value = blandModel!!.result!![i].value
                    jo.id = blandModel!!.result!![i].id
                    jo.displayName = blandModel!!.result!![i].displayName
                    jo.date = blandModel!!.result!![i].date
                    overlaylist.add(jo)
                    i++
                }
                // Any exception thrown while building the adapter is caught here, so the callback
                // still returns normally.
                try {
                    if (overlaylist.isNotEmpty()) {
                        setAdapter()
                    }
                } catch (e: Exception) {
                    e.message
                }
            }

            // A failed request stops the shimmer and shows the no-data text.
            override fun onFailure(call: Call<BlandModel>, t: Throwable) {
                mRecyclerView!!.hideShimmerAdapter()
                mNodata!!.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Builds a new adapter over overlaylist each time it is called. The click handler reads the
     * item back through the adapter by position.
     */
    private fun setAdapter() {
        mAdapter = OverlayBlandListAdapter(mContext!!, overlaylist, mRecyclerView!!, object : onItemClick {
            override fun click(position: Int) {
            // Guards against a click arriving while the adapter is missing or empty.
            if (mAdapter != null && mAdapter!!.itemCount > 0) {
                val mModelData: BlandPoJo = mAdapter!!.getItem(position)
                // The item's value decides the action: "1" opens the review dialog, "5" takes the
                // pro path, and any other value does nothing.
                if (mModelData.value == "1") {
                    mContext!!.showDialog(getString(R.string.app_name),
                        getString(R.string.review_message),
                        getString(R.string.write_review),
                        DialogInterface.OnClickListener { dialog, which ->
                            AppUtils.openAppInGooglePlay(mContext)
                            // This run block executes immediately after the Play Store is opened.
                            // The download therefore starts in the same button press, without
                            // waiting for a review.
                            run {
                                if (mAdapter!!.itemCount > 0) {
                                    mAdapter!!.downloadByRate(position)
                                }
                            }
                        },
                        getString(R.string.may_be_later),
                        DialogInterface.OnClickListener { dialog1, which -> dialog1.dismiss() })

                } else if (mModelData.value == "5") {
                    if ("indigrid".equals("pro", true) || "indigrid".equals("indigrid",
                            true
                        )
                    ) {
                        setMessage("Already Pro")
                    } else {
                        // When ConstantUtil.isInAppPurchesed is true, a dialog offers to open
                        // ProActivity. Otherwise only the message is shown.
                        if(ConstantUtil.isInAppPurchesed) {
                            mContext!!.showDialog("Pro", "Buy Pro version",
                                getString(R.string.ok),
                                DialogInterface.OnClickListener { dialog, which ->
                                    mContext!!.startActivity(Intent(mContext, ProActivity::class.java), null)
                                },
                                getString(R.string.cancel),
                                DialogInterface.OnClickListener { dialog1, which -> dialog1.dismiss() })
                        }else{
                            setMessage("Already Pro")
                        }
                    }


                }
            }
            }
        })
        // Two vertical columns of uneven height. The layout manager is set before the adapter is
        // attached.
        val layoutManager: RecyclerView.LayoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView!!.layoutManager = layoutManager
        mRecyclerView!!.adapter = mAdapter
    }

}
