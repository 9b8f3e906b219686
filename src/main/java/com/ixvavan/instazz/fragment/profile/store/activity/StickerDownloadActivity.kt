/*
 * Shows a downloadable catalogue of one asset kind (stickers, filters, backgrounds, fonts or
 * overlays), chosen by the Category passed in the intent, and handles unlocking an entry. onCreate
 * reads the intent and the stored user, then fetches the list from the server if a category was
 * given and the network is up. Each result becomes a StrikerCategory row for
 * StrikerDownloadAdapter. The adapter reports taps back through click, which picks a dialog or
 * message from the item's value code; the review and coin-purchase paths end in the adapter's
 * downloadByCoin. The category's type selects both the endpoint and the code sent when spending
 * coins.
 */
package com.ixvavan.instazz.fragment.profile.store.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.ixvavan.instazz.BuildConfig
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.general.register.Register
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.fragment.profile.store.adapter.StrikerDownloadAdapter
import com.ixvavan.instazz.fragment.profile.store.model.Category
import com.ixvavan.instazz.fragment.profile.store.model.Sticker
import com.ixvavan.instazz.fragment.profile.store.model.StickerGloblal
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.InternetConnection
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.showDialog
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.SharePref
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.utilities.WebConstant
import kotlinx.android.synthetic.main.activity_sticker.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements onItemClick so the adapter can report a tapped row's position back to click.
 */
class StickerDownloadActivity : BaseActivity(), onItemClick {
    private var mContext: Context? = null
    private var userData: Register? = null
    /**
     * Rows are only appended, never cleared. getStoreApi runs once from onCreate, so each server
     * entry appears once.
     */
    private var stickerArrayList: ArrayList<StrikerCategory>? = null
    private var category: Category? = null
    private var mAdapter: StrikerDownloadAdapter? = null
    /**
     * The order matters. initValues sets mContext and creates stickerArrayList, and both are
     * needed before getStoreApi's callback appends rows. setUserData must run before any tap
     * reaches callSpentCoin.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker)
        getIntentValues()
        initValues()
        setUserData()
        // With no category in the intent, nothing is requested and tvNodata keeps its layout
        // state.
        category?.let {
            // This check only decides whether the no-data label shows. getStoreApi checks
            // connectivity again through InternetConnection and returns quietly if that fails.
            if (Utils.checkInternetConenction(mContext)) {
                tvNodata.visibility = View.GONE
                getStoreApi()
            } else {
                tvNodata.visibility = View.VISIBLE
            }
        }

        editSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filtering is skipped while a download is in progress
                if (mAdapter != null && !mAdapter!!.downloadStatus)
                    // The query is trimmed before filtering, so "  cat " filters on "cat".
                    mAdapter!!.filter.filter(s.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

    /**
     * An adapter is created only when at least one row arrived. It gets the list, the recycler,
     * this activity as listener and the category type.
     */
    private fun setAdapter() {
        if (stickerArrayList?.isNotEmpty()!!) {
            mAdapter = StrikerDownloadAdapter(this, stickerArrayList!!, rvStickerList!!, this, this@StickerDownloadActivity.category!!.type)
            rvStickerList!!.adapter = mAdapter
        }
    }

    /**
     * If no user JSON is saved, userData stays null and the buy dialog's OK button does nothing.
     */
    private fun setUserData() {
        if (SharedPrefHelper.get("userData", "").length > 0) {
            val result = SharedPrefHelper.get("userData", "")
            userData = Gson().fromJson(result, Register::class.java)
        }
    }

    private fun getIntentValues() {
        intent?.let {
            // The cast is to a nullable Category, so a missing extra leaves category null.
            category = it.getSerializableExtra(Constant.RESULT) as Category?
        }
    }

    private fun initValues() {
        mContext = this@StickerDownloadActivity
        stickerArrayList = ArrayList()
        include.findViewById<AppCompatTextView>(R.id.ivBackButton).setOnSafeClickListener {
            finish()
        }
    }

    /**
     * The title goes to the action bar when there is one, and always to tvCategoryName.
     */
    private fun setTitle(title: String) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = title
        }
        tvCategoryName.text = title

    }


    private fun getStoreApi() {
        if (!InternetConnection.checkConnection(mContext))
            return
        animation_view.visibility = View.VISIBLE
        // Types 1 to 5 map to endpoints; any other type keeps the default "getSticker". For
        // example, type 3 requests WebConstant.getBaseUrl() + "getBackground".
        var url = "getSticker"
        if (category!!.type == 1) {
            url = "getSticker"
        } else if (category!!.type == 2) {
            url = "getFilter"
        } else if (category!!.type == 3) {
            url = "getBackground"
        } else if (category!!.type == 4) {
            url = "getFont"
        } else if (category!!.type == 5) {
            url = "getOverlay"
        }
        setTitle(category!!.name)
        if (url.isEmpty())
            return

        val call = ApiClient.getInstance().apiServices.getComman(WebConstant.getBaseUrl() + url, "android", WebConstant.VERSION, "3015")
        call.enqueue(object : Callback<Sticker> {
            override fun onResponse(call: Call<Sticker>, response: Response<Sticker>) {
                animation_view.visibility = View.GONE
                // Rows are built only when the HTTP code equals WebConstant.SUCCESS and the result
                // list is non-empty. Otherwise only the loading animation is hidden.
                if (response.code() == WebConstant.SUCCESS) {
                    if (response.body() != null && response.body()!!.result.size > 0) {
                        val baseURL = response.body()!!.url
                        val res = response.body()!!
                        if (res.result.size > 0) {
                            for (i in 0 until res.result.size) {
                                val category = StrikerCategory()
                                // Asset URLs are the response's url, plus the category name, plus
                                // a suffix. A base B and name "cats" give B + "cats" +
                                // Constant.JPEG for the icon and B + "cats" + Constant.ZIP for the
                                // archive.
                                val icon = baseURL + res.result[i].categoryName + Constant.JPEG
                                val zip = baseURL + res.result[i].categoryName + Constant.ZIP
                                category.name = res.result[i].categoryName
                                category.zipURL = zip
                                category.imageURL = icon
                                category.isGIF = res.result[i].isGIF
                                // isColor and count are stored as their string forms passed
                                // through isEmptyString.
                                category.isColor = isEmptyString(res.result[i].isColor.toString())
                                category.count = isEmptyString(res.result[i].count.toString())
                                category.value = res.result[i].value
                                category.displayName = res.result[i].displayName
                                category.coinValue = res.result[i].coinValue
                                category.id = res.result[i].id.toString()
                                stickerArrayList!!.add(category)
                            }
                            // The adapter is attached only after every row has been added.
                            setAdapter()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<Sticker>, t: Throwable) {
                animation_view.visibility = View.GONE


            }
        })
    }


    /**
     * The item's value code picks the action: "1" asks for a review, "2" and "3" show a message,
     * "4" offers a coin purchase, "5" handles Pro, and "0" says it is free.
     */
    override fun click(whichView: Int) {
        if (mAdapter != null) {
            val item: StrikerCategory = mAdapter!!.getItem(whichView)
            // The value is asserted non-null here; the later branches compare it directly.
            if (item.value!! == "1") {
                val title = getString(R.string.app_name)
                val msg = getString(R.string.review_message)
                val positive = getString(R.string.write_review)
                // Accepting opens the store page, stores the rate flag, and then downloads the
                // item without spending coins.
                showDialog(title, msg, positive, DialogInterface.OnClickListener { dialog, which ->
                    AppUtils.openAppInGooglePlay(mContext)
                    val sharePref = SharePref.getInstance(mContext)
                    sharePref.setRate(true)
                    if (mAdapter!!.itemCount > 0) {
                        mAdapter!!.downloadByCoin(whichView)
                    }
                }, getString(R.string.may_be_later), DialogInterface.OnClickListener { dialog: DialogInterface, which: Int -> dialog.dismiss() })
            } else if (item.value == "2") {
                setMessage("Advertisement")
            } else if (item.value == "3") {
                setMessage("In-App Purchase")
            } else if (item.value == "4") {
                var categoryName = ""
                // This is a readable label for the purchase message; an unmatched type leaves it
                // empty.
                when (category!!.type) {
                    1 -> {
                        categoryName = "Sticker"
                    }
                    2 -> {
                        categoryName = "Filter"
                    }
                    3 -> {
                        categoryName = "Background"
                    }
                    4 -> {
                        categoryName = "Font"
                    }
                    5 -> {
                        categoryName = "Overlay"
                    }
                }
                val title = "Buy"
                // For displayName "Hearts", type 1 and coinValue 20, this reads "Would you like to
                // buy this Hearts Sticker $20".
                val msg = "Would you like to buy this " + item.displayName + " " + categoryName + " $" + isEmptyString(item.coinValue.toString())
                val positive: String = getString(R.string.ok)
                showDialog(title, msg, positive, DialogInterface.OnClickListener { dialog, which ->
                    if (userData != null && category != null)
                        callSpentCoin(item, whichView)
                }, getString(R.string.cancel), DialogInterface.OnClickListener { dialog: DialogInterface, which: Int -> dialog.dismiss() })
            } else if (item.value == "5") { // PRO
                // The pro and indigrid flavors always get "Already Pro". In other builds, the
                // ProActivity dialog shows only when ConstantUtil.isInAppPurchesed is true.
                if (BuildConfig.FLAVOR.equals("pro", ignoreCase = true) || BuildConfig.FLAVOR.equals("indigrid", ignoreCase = true)) {
                    setMessage("Already Pro")
                } else if (ConstantUtil.isInAppPurchesed) {
                    showDialog("Pro", "Buy Pro version", getString(R.string.ok), DialogInterface.OnClickListener { dialog, which -> startActivity(Intent(this@StickerDownloadActivity, ProActivity::class.java)) }, getString(R.string.cancel), DialogInterface.OnClickListener { dialog: DialogInterface, which: Int -> dialog.dismiss() })
                } else {
                    setMessage("Already Pro")
                }
            } else if (item.value == "0") {
                setMessage("Free")
            }
        }
    }

    /**
     * Asks the server to spend coins for this item. On success it stores the returned balance and
     * starts the download for the same row.
     */
    private fun callSpentCoin(item: StrikerCategory, whichView: Int) {
        if (!InternetConnection.checkConnection(mContext))
            return
        var categoryName = ""
        // The type is sent as its digit string, "1" to "5"; any other type sends an empty string.
        when (category!!.type) {
            1 -> {
                categoryName = "1"
            }
            2 -> {
                categoryName = "2"
            }
            3 -> {
                categoryName = "3"
            }
            4 -> {
                categoryName = "4"
            }
            5 -> {
                categoryName = "5"
            }
        }
        // The progress dialog is dismissed in both onResponse and onFailure, so it closes whatever
        // the outcome.
        ProgressDialog.show(mContext)
        val call = ApiClient.getInstance()
                .apiServices
                .spendCoins("android", WebConstant.VERSION, "3015", userData!!.result.userID.toString(), categoryName, item.id.toString())
        call.enqueue(object : Callback<StickerGloblal> {
            override fun onResponse(call: Call<StickerGloblal>, response: Response<StickerGloblal>) {
                ProgressDialog.dismiss()
                if (response.code() == WebConstant.SUCCESS) {
                    // A body whose status is false has its server message shown instead of
                    // starting the download.
                    if (response.body() != null && response.body()!!.status) {
                        // The new balance is kept in the stored user, which the profile page reads on resume.
                        userData!!.result.coinBalance = response.body()!!.coinBalance.toString()
                        SharedPrefHelper.save("userData", Gson().toJson(userData))
                        // The download starts only if the adapter still holds rows; the position
                        // is the one captured when the item was tapped.
                        if (mAdapter!!.itemCount > 0) {
                            mAdapter!!.downloadByCoin(whichView)
                        }
                    } else {
                        setMessage(isEmptyString(response.body()!!.message))
                    }
                }
            }

            // A network failure only closes the progress dialog. The balance and the list stay
            // unchanged.
            override fun onFailure(call: Call<StickerGloblal>, t: Throwable) {
                ProgressDialog.dismiss()

            }
        })
    }


}
