/*
 * Shows a searchable list of store items for a category passed in the launching intent, taking the
 * items either from the category itself or from the server, and reacts to taps according to each
 * item's value code. onCreate reads the intent, sets up the back button and loads the stored user
 * before it decides how to fill the list. Both loading paths end by putting a new StickerAdapter
 * on rvStickerList, and the search box works through that adapter's filter. Taps arrive in click,
 * which may open a review prompt, a Pro screen or a buy dialog whose confirmation calls
 * callSpentCoin with the stored user's ID.
 */
package com.ixvavan.instazz.fragment.profile.store.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.appcompat.widget.AppCompatTextView

import com.google.gson.Gson
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.general.register.Register
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.fragment.profile.store.adapter.StickerAdapter
import com.ixvavan.instazz.fragment.profile.store.model.Category
import com.ixvavan.instazz.fragment.profile.store.model.Item
import com.ixvavan.instazz.fragment.profile.store.model.Sticker
import com.ixvavan.instazz.fragment.profile.store.model.StickerGloblal
import com.ixvavan.instazz.home.model.onItemClick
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
import com.ixvavan.instazz.utilities.WebConstant

import kotlinx.android.synthetic.main.activity_sticker.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity passes itself to every StickerAdapter as the onItemClick listener, so a tapped row
 * arrives in click as its position.
 */
class StickerActivity : BaseActivity(), onItemClick {
    /**
     * Set only from the intent; if the extra is missing it stays null and no list is loaded.
     */
    private var category: Category? = null
    private var mContext: Context? = null
    private var mAdapter: StickerAdapter? = null
    /**
     * Parsed from the "userData" preference; while it is null, confirming a purchase does nothing.
     */
    private var userData: Register? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker)
        getIntentValues()
        initValues()
        setUserData()
        // Type 101 carries its items inside the category, so no request is made; any other type is
        // fetched from the server. An empty items list leaves mAdapter null.
        if (this.category != null)
            if (this.category!!.type == 101) {
                this.setTitle(this.category!!.name)
                val stickerList = this.category!!.items!!
                if (stickerList.size > 0) {
                    mAdapter = StickerAdapter(this, this.category!!.url, stickerList, this)
                    rvStickerList!!.adapter = mAdapter
                }
            } else {
                getStoreApi()
            }

        editSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The ?. on mAdapter drops text typed before a list is loaded, and a later adapter
                // does not pick that text up, so the list shows unfiltered.
                mAdapter?.filter?.filter(s.toString().trim())
            }
        })
    }


    private fun setUserData() {
        // An empty stored string skips parsing, leaving userData null.
        if (SharedPrefHelper.get("userData", "").length > 0)
            userData = Gson().fromJson(SharedPrefHelper.get("userData", ""), Register::class.java)
    }

    private fun getIntentValues() {
        if (this.intent != null) {
            // The cast allows null, so a missing extra gives a null category instead of an
            // exception.
            category = this.intent.getSerializableExtra(Constant.RESULT) as Category?
        }
    }

    private fun initValues() {
        mContext = this
        include.findViewById<AppCompatTextView>(R.id.ivBackButton).setOnSafeClickListener { finish() }

    }


    private fun setTitle(title: String) {
        supportActionBar?.title = title
        tvCategoryName.text = title
    }


    /**
     * Returns with no message when offline, so the list stays empty.
     */
    private fun getStoreApi() {
        if (!InternetConnection.checkConnection(mContext)) {
            return
        }

        ProgressDialog.show(mContext)
        val type = category!!.type
        var url: String?
        when (type) {
            1 -> url = "getSticker"
            2 -> url = "getFilter"
            3 -> url = "getBackground"
            4 -> url = "getFont"
            5 -> url = "getOverlay"
            else -> url = "getSticker"
        }
        setTitle(category!!.name)
        if (url!!.isEmpty()) {
            return
        } else {
            // The request URL is the base URL with the endpoint name appended, sent with fixed
            // platform and version values.
            val call = ApiClient.getInstance().apiServices.getComman(WebConstant.getBaseUrl() + url, "android", WebConstant.VERSION, "3015")

            call.enqueue(object : Callback<Sticker> {


                override fun onResponse(call: Call<Sticker>, response: Response<Sticker>) {
                    // The dialog is dismissed on every outcome; a non-success code, a null body or
                    // an empty result leaves the list as it was and shows nothing. The adapter
                    // takes the URL from the response, not from the category.
                    ProgressDialog.dismiss()
                    if (response.code() == WebConstant.SUCCESS) {
                        if (response.body() != null) {
                            val sticker = response.body()
                            if (sticker!!.result.size > 0) {
                                mAdapter = StickerAdapter(this@StickerActivity, sticker!!.url, sticker!!.result, this@StickerActivity)
                                rvStickerList!!.adapter = mAdapter
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<Sticker>, t: Throwable) {
                    ProgressDialog.dismiss()
                }
            })
        }

    }


    /**
     * Chooses an action by the tapped item's value: "1" asks for a review and records the rating
     * once the store opens, "2" and "3" only show a message, "4" offers a coin purchase and "5"
     * concerns the Pro version. Any other value does nothing.
     */
    override fun click(pos: Int) {
        if (null != mAdapter) {
            val item = mAdapter!!.getItem(pos)
            val value = item.value!!
            if (value.equals("1")) {
                showDialog(getString(R.string.app_name), getString(R.string.review_message), getString(R.string.write_review), DialogInterface.OnClickListener { dialog, which ->
                    AppUtils.openAppInGooglePlay(mContext)
                    SharePref.getInstance(mContext).setRate(true)
                }, getString(R.string.may_be_later), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })

            } else if (value.equals("2")) {
                setMessage("Advertisement")
            } else if (value.equals("3")) {
                setMessage("In-App Purchase")
            } else if (value.equals("4")) {
                // Copies the category field into a local value, which the dialog's OK action then
                // checks.
                val category = category
                var type = ""
                when (category!!.type) {
                    1 -> type = "Sticker"
                    2 -> type = "Filter"
                    3 -> type = "Background"
                    4 -> type = "Font"
                    5 -> type = "Overlay"
                }
                // The prompt joins the display name, type label and coin value, for example "Would
                // you like to buy this Hearts Sticker $10". A type outside 1 to 5 leaves the label
                // empty.
                showDialog("Buy",
                        "Would you like to buy this " + item.displayName + " " + type + " $" + isEmptyString(item.coinValue.toString()), getString(R.string.ok),
                        DialogInterface.OnClickListener { dialog, which ->
                            if (userData != null && category != null)
                                callSpentCoin(item, pos)

                        }, getString(R.string.cancel), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
            } else if (value.equals("5")) {
                val isAdsConfig = "indigrid".equals("pro", true) || "indigrid".equals("indigrid", true)
                val isPurcheselike = ConstantUtil.isInAppPurchesed

                if (!isAdsConfig) {
                    if (isPurcheselike)
                        showDialog("Pro", "Buy Pro version", getString(R.string.ok),
                                DialogInterface.OnClickListener { dialog, which -> startActivity(Intent(this@StickerActivity, ProActivity::class.java)) }, getString(R.string.cancel),
                                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                    else
                        setMessage("Already Pro")
                } else
                    setMessage("Already Pro")


            }
        }
    }

    /**
     * Spends coins on the server for one item, then closes the activity if the server reports
     * success.
     */
    private fun callSpentCoin(item: Item, pos: Int) {
        if (!InternetConnection.checkConnection(mContext)) {
            return
        }

        var type = ""
        val category = category
        // Types 1 to 5 are sent as the same digit in a string; any other type sends an empty
        // string.
        when (category!!.type) {
            1 -> type = "1"
            2 -> type = "2"
            3 -> type = "3"
            4 -> type = "4"
            5 -> type = "5"
        }

        ProgressDialog.show(mContext)
        // The user's ID and the item's ID are sent as strings, together with the type digit.
        val call = ApiClient.getInstance().apiServices.spendCoins("android", WebConstant.VERSION, "3015", userData!!.result.userID.toString(), type, item.id.toString())

        call.enqueue(object : Callback<StickerGloblal> {
            override fun onResponse(call: Call<StickerGloblal>, response: Response<StickerGloblal>) {
                ProgressDialog.dismiss()
                if (response.code() == WebConstant.SUCCESS) {
                    // A true status means the item was bought: the activity shows "Downloading..."
                    // and finishes. Otherwise the server's message is shown. A network failure
                    // only dismisses the progress dialog, with no message.
                    if (response.body() != null && response.body()!!.status) {
                        setMessage("Downloading...")
                        finish()
                        return
                    }
                    setMessage(isEmptyString(response.body()!!.message))
                }
            }

            override fun onFailure(call: Call<StickerGloblal>, t: Throwable) {
                ProgressDialog.dismiss()
            }
        })
    }

}
