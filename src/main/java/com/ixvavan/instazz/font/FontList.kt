/*
 * Shows a two-column staggered grid of fonts fetched from a remote service, with a shimmer
 * placeholder while the request is pending. Once the view exists, initUi looks up the views and
 * starts callFontApi only if the connection check passes. The asynchronous callback rebuilds
 * fontList from the response body, giving each entry image and zip addresses built from the
 * response's base URL and category name. It then calls setAdapter, which builds a fresh adapter
 * over that list. Item clicks are routed by each entry's value string to a review dialog or a
 * purchase branch.
 */
package com.ixvavan.instazz.font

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
import com.ixvavan.instazz.font.fontmodel.FontPojoList
import com.ixvavan.instazz.fragment.profile.BaseFragment
import com.ixvavan.instazz.home.model.onItemClick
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

class FontList : BaseFragment() {

    /**
     * Entries are cleared when a response arrives, so the adapter shows only the latest entries.
     */
    private val fontList = mutableListOf<FontPojo>()

    private var mRecyclerView: ShimmerRecyclerView? = null
    /**
     * Replaced on every non-empty response; the click listener reads this field at click time
     * rather than capturing an adapter, so clicks go to whichever adapter was built last.
     */
    var mAdapter: FontListAdapter? = null
    var mContext: Context? = null
    private var mNodata: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_font_store, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi(view)
    }

    private fun initUi(v: View) {
        mRecyclerView = v.findViewById<View>(R.id.lvFont) as ShimmerRecyclerView
        // mContext is force-unwrapped later in setAdapter and in the dialogs, so it must be
        // assigned here before callFontApi can run.
        mContext = context
        mNodata = v.findViewById<TextView>(R.id.tvNodata)


        // The connection is checked once per view creation; when offline, no request is sent and
        // only the no-data text is shown.
        if (Utils.checkInternetConenction(mContext)) {
            mNodata!!.visibility = View.GONE
            callFontApi()
        } else {
            mNodata!!.visibility = View.VISIBLE
        }
    }

    private fun setAdapter() {


        mAdapter = FontListAdapter(mContext!!, fontList, mRecyclerView!!, object : onItemClick {
            override fun click(position: Int) {
                // Guards getItem against an adapter that has no items, for example if a click
                // arrives while the list is empty.
                if (mAdapter == null || mAdapter!!.itemCount <= 0) return

                val fontPojo = mAdapter!!.getItem(position)

                // A value other than "1" or "5" matches neither branch, so clicking that entry
                // does nothing here.
                when {
                    // The positive button first opens the app's store listing and then calls
                    // downloadByRate for the clicked position, but only if the adapter still has
                    // items; the negative button only dismisses.
                    fontPojo.value == "1" -> { // requires a review
                        showDialog(context = mContext!!,
                            tittle = getString(R.string.app_name),
                            message = getString(R.string.review_message),
                            positiveBtnName = getString(R.string.write_review),
                            onPositiveClick = { _: DialogInterface, _: Int ->
                                AppUtils.openAppInGooglePlay(mContext)
                                if (mAdapter!!.itemCount > 0) {
                                    mAdapter!!.downloadByRate(position)
                                }
                            },
                            negativeBtnName = getString(R.string.may_be_later),
                            onNegativeClick = { dialog: DialogInterface, _: Int -> dialog.dismiss() })

                    }
                    fontPojo.value == "5" -> { // Purchase
                        when {
                            "indigrid".equals("pro", ignoreCase = true) ||
                                    "indigrid".equals("indigrid", ignoreCase = true) -> {
                                setMessage("Already Pro")
                            }
                            else -> {
                                // If this flag is set, a dialog offers to start ProActivity;
                                // otherwise the "Already Pro" message is shown.
                                if (ConstantUtil.isInAppPurchesed) {
                                    showDialog(context = mContext!!,
                                        tittle = "Pro",
                                        message = "Buy Pro version",
                                        positiveBtnName = getString(R.string.ok),
                                        onPositiveClick = { _: DialogInterface, _: Int ->

                                            mContext!!.startActivity(Intent(mContext, ProActivity::class.java))

                                        },
                                        negativeBtnName = getString(R.string.cancel),
                                        onNegativeClick = { dialog: DialogInterface, _: Int ->
                                            dialog.dismiss()
                                        })

                                } else {
                                    setMessage("Already Pro")
                                }
                            }
                        }
                    }
                }
            }
        })
        // A new two-span vertical layout manager is attached with each adapter rebuild, so the
        // grid is laid out again from scratch.
        val mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView!!.layoutManager = mLayoutManager
        mRecyclerView!!.adapter = mAdapter
    }

    private fun callFontApi() {
        // The shimmer placeholder stays visible until one of the two callbacks hides it.
        mRecyclerView!!.showShimmerAdapter()

        val fontApiRequest = TemplateApiRequest()
        fontApiRequest.setOs("android")
        fontApiRequest.setVersion(WebConstant.VERSION)
        fontApiRequest.setVersionNo("3.5.06")
        val call = ApiClient.getInstance().apiServices
            .getFontList(fontApiRequest)
        call.enqueue(object : Callback<FontPojoList> {

            override fun onResponse(call: Call<FontPojoList>, response: Response<FontPojoList>) {
                // This runs for any HTTP response, including non-success codes. When body() is
                // null, the list and adapter are left unchanged and the no-data text stays hidden.
                mRecyclerView!!.hideShimmerAdapter()

                // This local name shadows the field, which is why the field is reached through
                // this@FontList below.
                val fontList = response.body()
                if (fontList != null) {
                    this@FontList.fontList.clear()
                    try {
                        val fontURL = fontList.getUrl()
                        if (fontList.getResult() != null && fontList.getResult().size > 0) {
                            for (i in 0 until fontList.getResult().size) {
                                val fontPojo = FontPojo()
                                val data = fontList.getResult().get(i)
                                // For example, a base URL "base/" and category "Serif" give
                                // "base/Serif" followed by Constant.JPEG here and by Constant.ZIP
                                // on the next line. Both addresses are plain concatenations, with
                                // no separator added.
                                val imageURL = fontURL + data.getCategoryName() + Constant.JPEG
                                val zipURL = fontURL + data.getCategoryName() + Constant.ZIP
                                fontPojo.setName(data.getCategoryName())
                                fontPojo.setZipURL(zipURL)
                                fontPojo.setImageURL(imageURL)
                                fontPojo.setDownload("")
                                fontPojo.setCount(
                                    data.getCount()
                                )
                                fontPojo.setValue(
                                    data.getValue()
                                )
                                fontPojo.setDisplayName(
                                    data.getDisplayName()
                                )
                                fontPojo.setName(
                                    data.getCategoryName()
                                )
                                // The id is read again through getResult() by index; it refers to
                                // the same element as data.
                                fontPojo.setId(fontList.getResult().get(i).getId())
                                this@FontList.fontList.add(fontPojo)
                            }
                        }
                        // When the result is null or empty, the list has already been cleared, but
                        // no adapter is built and the no-data text is not shown.
                        if (this@FontList.fontList.isNotEmpty()) {
                            Utils.Log("query", this@FontList.fontList.toString())
                            Utils.Log("query", "size " + this@FontList.fontList.size.toString())
                            // setAdapter is called from inside the callback, so it needs mContext
                            // and mRecyclerView to still be set when the response arrives.
                            setAdapter()
                        }
                    } catch (e: Exception) {
                        e.message

                    }
                }
            }

            override fun onFailure(call: Call<FontPojoList>, t: Throwable) {
                // A failure stops the shimmer and shows the no-data text.
                mRecyclerView!!.hideShimmerAdapter()
                // The list itself is not cleared here, so items already shown by an earlier
                // adapter remain visible underneath the text.
                mNodata!!.visibility = View.VISIBLE

            }
        })
    }


}
