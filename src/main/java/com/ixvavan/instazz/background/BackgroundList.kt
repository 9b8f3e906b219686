/*
 * Shows background categories in a two-column staggered grid, filled from a Retrofit request.
 * initUi checks connectivity once: online, it hides the no-data text, shows a shimmer placeholder
 * and sends the request; offline, it shows only the no-data text. The response callback rebuilds
 * backgroundList, composing each entry's image and zip URLs from the response's base URL and the
 * category name. It creates the adapter only when the list ends up non-empty. Taps are handled by
 * reading the entry's value string, where "1" asks for a store review before downloadByRate runs
 * for that position. mContext is set in initUi and used with !! inside the dialog callbacks.
 */
package com.ixvavan.instazz.background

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
import com.ixvavan.instazz.background.model.BackgroundModel
import com.ixvavan.instazz.fragment.profile.BaseFragment
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.template.TemplateApiRequest
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.showDialog
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.utilities.WebConstant
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BackgroundList:BaseFragment() {

    /**
     * Assigned in initUi and dereferenced with !! by the network callbacks, which run after it is
     * set.
     */
    private var mRecyclerView: ShimmerRecyclerView?=null
    private var mNodata: TextView?=null
    var mContext: Context? = null
   /**
    * The response callback refills this list, and the adapter is built over this same list object.
    */
   private val backgroundList: MutableList<BackgroundPojo> =
        ArrayList<BackgroundPojo>()
    /**
     * Created in setAdapter; the tap handler uses it to map a position back to an entry.
     */
    var mAdapter: BackgroundRListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_background_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUi looks views up by id, so it has to run after the layout has been inflated.
        initUi(view)
    }

    private fun initUi(view: View) {
        mContext=context
        mNodata=view.findViewById(com.picfy.indigrid.R.id.tvNodata)
        // The cast throws if the view with this id is not a ShimmerRecyclerView.
        mRecyclerView=view.findViewById<View>(R.id.lvBackground) as ShimmerRecyclerView
        // Connectivity is checked only here, so going online later does not trigger a request.
        if(Utils.checkInternetConenction(mContext)){
            mNodata!!.visibility=View.GONE
            mRecyclerView!!.showShimmerAdapter()
            callBackgroundApiRetroFit()

        }else{
            mNodata!!.visibility=View.VISIBLE
        }
    }

    private fun setAdapter() {
        // If the fragment is no longer attached when the response arrives, context is null and no
        // adapter is built.
        val ctx = context ?: return
        // Two columns laid out vertically; items of different heights fill the columns unevenly.
        val w = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mAdapter= BackgroundRListAdapter(
            ctx, backgroundList,
            mRecyclerView!!,
            object : onItemClick {
                override fun click(postion: Int) {
                    if (mAdapter != null) {
                        // This check runs before getItem, so a tap cannot index into an empty
                        // adapter.
                        if (mAdapter!!.itemCount > 0) {
                            val item = mAdapter!!.getItem(postion)
                            // The value is compared as a string, so the category's value must hold
                            // exactly "1" or "5" for either branch to run.
                            if (item.value == "1") {
                                val msg = getString(R.string.review_message)
                                // The positive button opens the app's store page and then calls
                                // downloadByRate for the tapped position. The negative button only
                                // dismisses the dialog.
                                showDialog(
                                    mContext!!,
                                    getString(R.string.app_name),
                                    msg,
                                    getString(R.string.write_review),
                                    DialogInterface.OnClickListener { dialog, which ->
                                        AppUtils.openAppInGooglePlay(mContext)
                                        // Item count is checked again because this button runs
                                        // later, when the dialog is answered.
                                        if (mAdapter!!.itemCount > 0)
                                            mAdapter!!.downloadByRate(postion)
                                    },
                                    getString(R.string.may_be_later),
                                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                            } else if (item.value == "5") {
                                if ("indigrid".equals("pro", ignoreCase = true)
                                    || "indigrid".equals(
                                        "indigrid",
                                        ignoreCase = true
                                    )
                                )
                                    setMessage("Already Pro")
                                else {
                                    if (ConstantUtil.isInAppPurchesed) {
                                        showDialog(mContext!!,
                                            "Pro",
                                            "Buy Pro version",
                                            getString(R.string.ok),
                                            DialogInterface.OnClickListener { dialog, id ->
                                                val proContext = mContext!!
                                                proContext.startActivity(
                                                    Intent(
                                                        proContext,
                                                        ProActivity::class.java
                                                    ),
                                                    null
                                                )
                                            },
                                            getString(R.string.cancel),
                                            DialogInterface.OnClickListener { dialog, id -> dialog.dismiss() })

                                    } else setMessage("Already Pro")
                                }
                            }
                        }
                    }
                }
            }
        )
        // Each response that yields entries sets a new layout manager and a new adapter, replacing
        // any earlier ones.
        mRecyclerView!!.setLayoutManager(w)
        mRecyclerView!!.adapter=mAdapter
    }
    /**
     * Sends the request asynchronously; the only results are from the callbacks below, which
     * update the views.
     */
    private fun callBackgroundApiRetroFit() {
        val param = TemplateApiRequest()
        param.os = "android"
        param.version=WebConstant.VERSION
        // The version number sent is a fixed string rather than one read from the package.
        param.versionNo = "3.5.06"
        ApiClient.getInstance().apiServices.getBackgroundList(param)
            .enqueue(object : Callback<BackgroundModel?> {
                override fun onResponse(
                    call: Call<BackgroundModel?>,
                    response: Response<BackgroundModel?>
                ) {
                    // The shimmer is hidden on every response, including one with an unsuccessful
                    // status or an empty body.
                    mRecyclerView!!.hideShimmerAdapter()
                    val backgoundModel :BackgroundModel? =response.body()
                    // Retrofit gives a null body for unsuccessful responses, so in that case
                    // nothing is shown and the no-data text stays hidden.
                    if (backgoundModel != null) {
                        try {
                            var pojo: BackgroundPojo? = null
                            val url = backgoundModel.getUrl()
                            backgroundList.clear()
                            if (backgoundModel.getResult()!=null && backgoundModel.getResult().size > 0) {
                                for (i in 0 until backgoundModel.getResult().size) {
                                    // Nothing is inserted between the parts: a base URL ending in
                                    // a slash plus category nature gives that base followed by
                                    // nature and then the JPEG constant. The zip URL is formed the
                                    // same way.
                                    val imageName: String =
                                        url + backgoundModel.getResult().get(i).getCategoryName() + Constant.JPEG
                                    val zipFileName: String =
                                        url + backgoundModel.getResult().get(i).getCategoryName() + Constant.ZIP
                                    pojo = BackgroundPojo()

                                    pojo.setId(backgoundModel.getResult().get(i).getId())
                                    pojo.setName(backgoundModel.getResult().get(i).getCategoryName())
                                    // Every entry starts with an empty download string.
                                    pojo.setDownload("")
                                    pojo.setZipURL(zipFileName)
                                    pojo.setImageURL(imageName)
                                    pojo.setCount(backgoundModel.getResult().get(i).getCount())
                                    pojo.setValue(backgoundModel.getResult().get(i).getValue())
                                    pojo.setDisplayName(backgoundModel.getResult().get(i).getDisplayName())
                                    pojo.setDate(backgoundModel.getResult().get(i).getDate())
                                    // Entries are appended to backgroundList, which is cleared
                                    // when each response arrives, so it holds only this response.
                                    backgroundList.add(pojo)
                                }
                            }
                            // An empty result leaves the grid without an adapter and the no-data
                            // text hidden, so the screen stays blank.
                            if (backgroundList.isNotEmpty()) {
                                setAdapter()
                            }
                        } catch (e: Exception) {
                            // The exception is dropped, so a failure part way through leaves
                            // backgroundList partly filled and sets no adapter.
                            e.message
                        }
                    }

                }

                // A failure stops the shimmer and shows the no-data text. No adapter is set.
                override fun onFailure(call: Call<BackgroundModel?>, t: Throwable) {
                    mRecyclerView!!.hideShimmerAdapter()
                    mNodata!!.visibility = View.VISIBLE
                }
            })
    }
}
