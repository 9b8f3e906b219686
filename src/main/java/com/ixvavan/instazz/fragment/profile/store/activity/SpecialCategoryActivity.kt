/*
 * Shows the items of one store category passed in through the intent, turns each into a
 * StrikerCategory entry and hands the list to a SpecialDownloadAdapter bound to rvStickerList. The
 * adapter reports taps back through click, which branches on each item's value string into a
 * review prompt, a plain message, a coin purchase or a pro check. A coin purchase goes through
 * callSpentCoin, which calls the spend endpoint, writes the returned balance into the saved user
 * JSON and then asks the adapter to download the item. onCreate has to read the intent and create
 * the list before the item loop can fill it.
 */
package com.ixvavan.instazz.fragment.profile.store.activity

import android.app.Activity
import android.content.Context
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
import com.ixvavan.instazz.fragment.profile.store.adapter.SpecialDownloadAdapter
import com.ixvavan.instazz.fragment.profile.store.model.Category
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
import com.ixvavan.instazz.utilities.WebConstant

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_sticker.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements onItemClick because it passes itself to the adapter as the tap listener.
 */
class SpecialCategoryActivity : BaseActivity(), onItemClick {

    private var mContext: Context? = null
    private var mActivity: Activity? = null
    private var category: Category? = null
    /**
     * Filled once in onCreate from the category's items and then handed to the adapter.
     */
    private var stickerArrayList: ArrayList<StrikerCategory>? = null
    /**
     * Stays null when no "userData" JSON is stored, and the coin purchase path needs it.
     */
    private var userData: Register? = null

    /**
     * Stays null when the category has no items, and then both the search watcher and click do
     * nothing.
     */
    private var mAdapter: SpecialDownloadAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker)

        // getIntentValues sets category and initValues creates stickerArrayList, which the loop
        // below dereferences with !!, so these calls must run first.
        getIntentValues()
        initValues()
        setUserData()

        if (category != null) {
            setTitle(category!!.name.isEmptyString())

            if (category!!.items!!.isNotEmpty()) {
                val url = category!!.url
                for (i in 0 until category!!.items!!.size) {
                    val categoryBean = StrikerCategory()
                    // The thumbnail and zip URLs share one path and differ only in suffix. For
                    // example, url "base/", suburl "stickers" and categoryName "cats" give
                    // "base/stickers/cats" followed by Constant.JPEG or Constant.ZIP.
                    val stickerURL = url + category!!.items!![i].suburl + File.separator + category!!.items!![i].categoryName + Constant.JPEG
                    val stickerZipURL = url + category!!.items!![i].suburl + File.separator + category!!.items!![i].categoryName + Constant.ZIP

                    categoryBean.name = category!!.items!![i].categoryName
                    categoryBean.zipURL = stickerZipURL
                    categoryBean.imageURL = stickerURL
                    categoryBean.isGIF = category!!.items!![i].isGIF
                    // isColor and count are turned into strings and passed through isEmptyString
                    // before they are stored.
                    categoryBean.isColor = category!!.items!![i].isColor.toString().isEmptyString()
                    categoryBean.count = category!!.items!![i].count.toString().isEmptyString()
                    categoryBean.value = category!!.items!![i].value
                    categoryBean.displayName = category!!.items!![i].displayName
                    categoryBean.id = category!!.items!![i].id.toString()
                    categoryBean.coinValue = category!!.items!![i].coinValue
                    categoryBean.categoryType = category!!.items!![i].type

                    stickerArrayList!!.add(categoryBean)
                }

                // Only reached when items is non-empty, so setAdapter's own size check passes
                // here.
                setAdapter()
            }
        }

        editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (mAdapter != null) {
                    // Filtering is skipped while the adapter's downloadStatus is true. The query
                    // is trimmed, so " cat " filters as "cat".
                    if (!mAdapter!!.downloadStatus) {
                        mAdapter!!.filter.filter(s.toString().trim())
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setAdapter() {
        if (stickerArrayList!!.size > 0) {
            // Passes this both as the context and as the onItemClick listener that receives taps.
            mAdapter = SpecialDownloadAdapter(this, mActivity!!, stickerArrayList!!, rvStickerList!!, this)
            rvStickerList.adapter = mAdapter
        }
    }

    private fun setUserData() {
        // An empty stored string means no user was saved, and then userData keeps its null value.
        if (SharedPrefHelper.get("userData", "").isNotEmpty()) {
            userData = Gson().fromJson(SharedPrefHelper.get("userData", ""), Register::class.java)
        }
    }

    private fun getIntentValues() {
        if (intent != null) {
            // The cast is nullable, so a missing extra leaves category null and onCreate skips
            // building the list.
            category = intent.getSerializableExtra(Constant.RESULT) as Category?
        }
    }


    private fun initValues() {
        mContext = this
        mActivity = this

        stickerArrayList = ArrayList()

        include.findViewById<AppCompatTextView>(R.id.ivBackButton).setOnSafeClickListener {
            finish()
        }
    }

    private fun setTitle(title: String) {
        supportActionBar?.title = title
        tvCategoryName.text = title
    }

    /**
     * Reads the tapped entry from the adapter and branches on its value string. "0", "2" and "3"
     * only show a message, and values outside "0" to "5" do nothing.
     */
    override fun click(pos: Int) {
        if (mAdapter != null) {
            val stickerInfo = mAdapter!!.getItem(pos)

            // The positive button opens the app's store listing, records the rating flag in
            // SharePref and then downloads the item through downloadByCoin without calling the
            // spend endpoint.
            if (stickerInfo.value!! == "1") {
                val strDialogTitle = getString(R.string.app_name)
                val strDialogMessage = getString(R.string.review_message)
                showDialog(this, strDialogTitle, strDialogMessage, getString(R.string.write_review), { dialog, which ->
                    AppUtils.openAppInGooglePlay(mContext)
                    val pref = SharePref.getInstance(mContext)
                    pref.setRate(true)

                    if (mAdapter!!.itemCount > 0) {
                        mAdapter!!.downloadByCoin(pos)
                    }
                }, getString(R.string.may_be_later), { dialog, which -> dialog.dismiss() })
            } else if (stickerInfo.value == "2") {
                setMessage("Advertisement")
            } else if (stickerInfo.value == "3") {
                setMessage("In-App Purchase")
            } else if (stickerInfo.value == "4") {
                // For example, categoryType 3 gives "Background", and any type outside 1 to 5
                // gives an empty word in the prompt.
                val type = when (stickerInfo.categoryType) { // the item's kind, not the mixed category's 101
                    1 -> "Sticker"
                    2 -> "Filter"
                    3 -> "Background"
                    4 -> "Font"
                    5 -> "Overlay"
                    else -> ""
                }

                // The prompt reads like "Would you like to buy this Cats Sticker $50". Confirming
                // calls the spend endpoint only when both a stored user and a category are
                // present.
                showDialog(this, "Buy", "Would you like to buy this ${stickerInfo.displayName} $type $" + stickerInfo.coinValue.toString().isEmptyString(), getString(R.string.ok), { dialog, which ->
                    if (userData != null && category != null) {
                        callSpentCoin(stickerInfo, pos)
                    }
                }, getString(R.string.cancel), { dialog, which -> dialog.dismiss() })
            } else if (stickerInfo.value == "5") {
                if ("indigrid".equals("pro", true) || "indigrid".equals("indigrid", true)) {
                    setMessage("Already Pro")
                } else {
                    if (ConstantUtil.isInAppPurchesed) {
                        showDialog(this, "Pro", "Buy Pro version", getString(R.string.ok), { dialog, which ->
                            val intent = Intent(this, ProActivity::class.java)
                            startActivityForResult(intent, -1, null)
                        }, getString(R.string.cancel), { dialog, which -> dialog.dismiss() })
                    } else {
                        setMessage("Already Pro")
                    }
                }
            } else if (stickerInfo.value == "0") {
                setMessage("Free")
            }
        }
    }

    /***
     * call spent coin api
     */
    private fun callSpentCoin(info: StrikerCategory, pos: Int) {
        // When offline this returns without a message, so the item is neither charged nor
        // downloaded.
        if (!InternetConnection.checkConnection(mContext)) return

        // Maps item types 1 to 5 to the same digits as strings. Any other type sends an empty type
        // to the server.
        val type = when (info.categoryType) { // the item's kind, not the mixed category's 101
            1 -> "1" // Sticker
            2 -> "2" // Filter
            3 -> "3" // Background
            4 -> "4" // Font
            5 -> "5" // Overlay
            else -> ""
        }

        // Both onResponse and onFailure dismiss this dialog, so it closes whichever way the call
        // ends.
        ProgressDialog.show(mContext)
        // Arguments are sent in the order platform, version, fixed code, user id, item type and
        // item id. The request runs asynchronously through enqueue.
        ApiClient.getInstance().apiServices.spendCoins("android", WebConstant.VERSION, "3015", userData!!.result.userID.toString(), type, info.id.toString()).enqueue(object : Callback<StickerGloblal> {
            override fun onResponse(call: Call<StickerGloblal>, response: Response<StickerGloblal>) {
                ProgressDialog.dismiss()
                // For any other HTTP code the dialog closes and nothing is shown or saved.
                if (response.code() == WebConstant.SUCCESS) {
                    if (response.body() != null) {
                        // The status flag in the body decides between updating the balance and
                        // showing the server's message.
                        if (response.body()!!.status) {
                            // The new balance is kept in the stored user, which the profile page reads on resume.
                            userData!!.result.coinBalance = response.body()!!.coinBalance.toString()
                            // The balance is saved before the download starts, so the stored user
                            // carries the new balance even if the download itself does not finish.
                            SharedPrefHelper.save("userData", Gson().toJson(userData))
                            if (mAdapter!!.itemCount > 0) {
                                mAdapter!!.downloadByCoin(pos)
                            }
                        } else {
                            // A false status shows the server's message, and neither the balance
                            // nor the item changes.
                            setMessage(response.body()!!.message.isEmptyString())
                        }
                    } else {
                        setMessage(response.body()!!.message.isEmptyString())
                    }
                }
            }

            // On a network or parsing failure this only hides the dialog, and nothing is shown to
            // the user.
            override fun onFailure(call: Call<StickerGloblal>, t: Throwable) {
                ProgressDialog.dismiss()
            }
        })
    }
}
