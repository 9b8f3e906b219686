/*
 * Fetches sticker categories from the API and shows them as a two-column staggered grid, with a
 * review prompt or a Pro prompt on click depending on each category's value. onViewCreated checks
 * connectivity and, when online, shows shimmer placeholders and calls callStickerApiRetroFit. That
 * method's callback turns each result into a StrikerCategory, fills strikerArrayList and then
 * calls initAdapter, which attaches the adapter and click handler. The fields mContext, lvStrikers
 * and mNodata are set in onViewCreated, and the asynchronous callbacks and click handlers
 * dereference them with !!, so they rely on that setup having run first.
 */
package com.ixvavan.instazz.activities.sticker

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
import com.ixvavan.instazz.adapters.StrikerCarRItemAdapter
import com.ixvavan.instazz.fragment.profile.BaseFragment
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.model.stickremodel.StickerModel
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

class StickerList : BaseFragment() {
    /**
     * Stays null until initAdapter runs after a response with at least one category, which is why
     * the click handler checks it before use.
     */
    var mAdapter: StrikerCarRItemAdapter? = null
    /**
     * The same list instance is handed to the adapter, so it is refilled in place rather than
     * replaced.
     */
    private var strikerArrayList = ArrayList<StrikerCategory>()
    private var mNodata: TextView? = null
    private var lvStrikers: ShimmerRecyclerView? = null
     var mContext: Context? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_store_image_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the connectivity check because that check and every later dialog, intent and
        // adapter call use this context.
        this.mContext = context
        mNodata = view.findViewById(R.id.tvNodata)
        lvStrikers = view.findViewById<View>(R.id.lvStrikers) as ShimmerRecyclerView

        // Offline, no request is made and nothing retries later. The list is hidden and the
        // no-data text is shown. Online, the text is hidden and shimmer placeholders fill the list
        // until a callback hides them.
        if (Utils.checkInternetConenction(mContext)) {
            mNodata!!.visibility = View.GONE
            lvStrikers!!.showShimmerAdapter()
            callStickerApiRetroFit()
        } else {
            mNodata!!.visibility = View.VISIBLE
            lvStrikers!!.visibility = View.GONE
        }
    }

    private fun callStickerApiRetroFit() {
        val request: TemplateApiRequest = TemplateApiRequest()
        request.os = ("android")
        request.version = (WebConstant.VERSION)
        request.versionNo = "3.5.06"
        // The call is enqueued, so results arrive later through the callback below rather than
        // being returned here.
        ApiClient.getInstance().getApiServices().getStickerList(request)
                .enqueue(object : Callback<StickerModel?> {
                override fun onResponse(call: Call<StickerModel?>, response: Response<StickerModel?>) {
                    // Shimmer is hidden first in both callbacks, so the placeholder never outlasts
                    // the call. Retrofit gives a null body for unsuccessful responses, and then
                    // the rest of this method is skipped.
                    lvStrikers!!.hideShimmerAdapter()
                    val mDataResponse: StickerModel? = response.body()
                    if (mDataResponse != null) {
                        try {
                            val url: String? = mDataResponse.url
                            strikerArrayList.clear()
                            if (mDataResponse.result != null && mDataResponse.result!!.size > 0) {
                                for (i in 0 until mDataResponse.result!!.size) {
                                    val category: StrikerCategory = StrikerCategory()
                                    // Both URLs come from the response's base url followed by the
                                    // category name. For base U and name N, the image is
                                    // U+N+Constant.JPEG and the archive is U+N+Constant.ZIP.
                                    val imageURL: String? = url + mDataResponse.result!![i].categoryName + Constant.JPEG
                                    val imageZipURL: String? = url + mDataResponse.result!![i].categoryName + Constant.ZIP
                                    category.name = (mDataResponse.result!![i].categoryName)
                                    category.zipURL = (imageZipURL)
                                    category.imageURL = (imageURL)
                                    category.download = ("")
                                    category.isGIF = (mDataResponse.result!![i].isGIF)
                                    category.isColor = (mDataResponse.result!![i].isColor)
                                    category.count = (mDataResponse.result!![i].count)
                                    category.value = (mDataResponse.result!![i].value)
                                    category.displayName = (mDataResponse.result!![i].displayName)
                                    category.name = (mDataResponse.result!![i].categoryName)
                                    category.id = (mDataResponse.result!![i].id)
                                    // The list is cleared when each response arrives, so it holds
                                    // only this response.
                                    strikerArrayList.add(category)
                                }
                            }
                            // With zero categories no adapter is attached, so the grid stays empty
                            // while the no-data text stays hidden.
                            if (strikerArrayList.size > 0) {
                                initAdapter()
                            }
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                }

                override fun onFailure(call: Call<StickerModel?>, t: Throwable) {
                    // A network failure hides the shimmer and shows the no-data text. The list and
                    // any existing adapter are left as they were.
                    lvStrikers!!.hideShimmerAdapter()
                    mNodata!!.visibility = View.VISIBLE
                }
            })
    }

    /**
     * Builds a new adapter over strikerArrayList on every successful load and attaches it together
     * with a fresh layout manager.
     */
    private  fun initAdapter() {
        mAdapter = StrikerCarRItemAdapter(mContext!!, strikerArrayList, lvStrikers!!, object : onItemClick {
            override fun click(pos: Int) {
                // Guards against clicks arriving before an adapter exists or after it has emptied,
                // so getItem(pos) is not called on an empty adapter.
                if (mAdapter != null && mAdapter!!.itemCount > 0) {
                    val strikerCategory: StrikerCategory = mAdapter!!.getItem(pos)
                    // A value of "1" offers a review dialog. Its positive button opens the app's
                    // store page and then unlocks the item through downloadByRate(pos), and its
                    // negative button only dismisses. A value of "5" takes the Pro path, and any
                    // other value does nothing here.
                    if (strikerCategory.value == "1") {
                        showDialog(mContext!!, getString(R.string.app_name), getString(R.string.review_message), getString(R.string.write_review), object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, whichButton: Int) {
                                AppUtils.openAppInGooglePlay(mContext)
                                // The item count is checked again because the button is pressed
                                // later, after the dialog has been open for a while.
                                if (mAdapter!!.itemCount > 0) {
                                    mAdapter!!.downloadByRate(pos)
                                }
                            }
                        }, getString(R.string.may_be_later), object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, whichButton: Int) {
                                dialog.dismiss()
                            }
                        }, null)
                    } else if (strikerCategory.value == "5") {
                        if("indigrid".equals("pro", ignoreCase = true) || "indigrid".equals("indigrid", ignoreCase = true)){
                            setMessage("Already Pro")
                        }else{
                            // When ConstantUtil.isInAppPurchesed is true, a dialog offers to open
                            // ProActivity. Otherwise the "Already Pro" message is shown.
                            if (ConstantUtil.isInAppPurchesed) {
                                showDialog(mContext!!, "Pro", "Buy Pro version", getString(R.string.ok), object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, whichButton: Int) {
                                        val intent = Intent(mContext, ProActivity::class.java)
                                        mContext!!.startActivity(intent)
                                    }
                                }, getString(R.string.cancel), object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, whichButton: Int) {
                                        dialog.dismiss()
                                    }
                                }, null)
                            } else {
                                setMessage("Already Pro")
                            }
                        }

                    }
                }
            }
        })
        // Two spans laid out vertically let items of different heights pack into two columns.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        lvStrikers!!.setLayoutManager(layoutManager)
        lvStrikers!!.adapter = mAdapter
    }



}
