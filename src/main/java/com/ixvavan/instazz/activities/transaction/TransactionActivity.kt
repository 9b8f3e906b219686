/*
 * Shows the stored user's transaction history as an endlessly scrolling list that is fetched one
 * page at a time. onCreate wires the back and menu buttons, then parses the stored user JSON into
 * userData. Only if that succeeds does setAdapter build the RecyclerView, attach a
 * PaginationScrollListener and request the first page. Each later scroll triggers loadMoreItems,
 * which calls loadNextPage. The listener and the Retrofit callbacks coordinate through three
 * shared fields: the offset currentPage and the flags isLoading and isLastPage.
 */
package com.ixvavan.instazz.activities.transaction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.general.register.Register
import com.ixvavan.instazz.activities.transaction.adapter.TransactionAdapter
import com.ixvavan.instazz.activities.transaction.model.ResultX
import com.ixvavan.instazz.activities.transaction.model.TransList
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.util.PaginationScrollListener
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.utilities.WebConstant
import kotlinx.android.synthetic.main.activity_tranaction.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TransactionActivity : BaseActivity() {
    /**
     * Passed to the adapter when it is built; this class never appends to it itself, because rows
     * arrive through the adapter's addAll.
     */
    private var dataArray: ArrayList<ResultX>? = arrayListOf()
    private var transactionAdapter: TransactionAdapter? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var mContext: Context? = null
    private lateinit var userData: Register
    private var PAGE_START: Int = 0 // declared before its first use (Kotlin initialises in order)
    /**
     * An item offset rather than a page index, advanced by PAGE_SIZE per request; e.g. with a page
     * size of 10 the requests send 0, 10, 20.
     */
    private var currentPage = PAGE_START
    /**
     * Once true, the scroll listener stops requesting more pages. It is set on a short page, an
     * empty page or a missing body.
     */
    private var isLastPage = false
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tranaction)

        initValues()

        setUserData()

        // userData is only set when a stored user exists
        if (::userData.isInitialized) {
            setAdapter()
        }
    }

    private fun setUserData() {
        // The stored value is read twice, once to test it and once to parse it. When it is empty,
        // userData stays uninitialised and onCreate never builds the list.
        if (SharedPrefHelper.get<String>("userData", "")!!.isNotEmpty()) {
            userData = Gson().fromJson(
                SharedPrefHelper.get<String>("userData", ""),
                Register::class.java
            )
        }
    }

    /**
     * Must run only after userData is set, since both loaders read userData.result.userID and an
     * uninitialised lateinit would throw.
     */
    private fun setAdapter() {
        linearLayoutManager = LinearLayoutManager(
            mContext,
            LinearLayoutManager.VERTICAL,
            false
        )
        rvTransactionList.layoutManager = linearLayoutManager
        rvTransactionList.setHasFixedSize(true)
        // mContext was set to this activity in initValues, which onCreate runs first, so the cast
        // to Activity holds.
        transactionAdapter = TransactionAdapter(
            dataArray!!,
            mContext as Activity, ""
        )
        rvTransactionList.adapter = transactionAdapter

        rvTransactionList.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun loadMoreItems() {
                // Set before the request so the scroll listener does not start a second load while
                // this one is in flight; it is cleared when a non-empty page arrives or the request fails.
                isLoading = true
                currentPage += WebConstant.PAGE_SIZE
                loadNextPage()
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun getTotalPageCount(): Int {
                return 0
            }
        })
        loadFirstPage()

    }

    private fun initValues() {
        mContext = this
        tvBack.setOnSafeClickListener {
            finish()
        }
        // The same history grouped by date (which hides this menu).
        tvTranasactionMenu.setOnSafeClickListener {
            startActivity(Intent(this, TransactionDateActivity::class.java))
        }
    }

    /*
    * call the first API
    * */
    private fun loadFirstPage() {
        // Resets the offset so the first request always starts from the beginning of the history.
        currentPage = PAGE_START
        // Every argument is sent as a string: platform, app version, the fixed "3015" value, user
        // id, offset and page size.
        ApiClient.getInstance().apiServices.getTransactionAndroid(
            "android",
            WebConstant.VERSION,
            "3015",
            userData.result.userID.toString(),
            "$currentPage",
            "" + WebConstant.PAGE_SIZE
        ).enqueue(object : Callback<TransList> {
            override fun onResponse(call: Call<TransList>, response: Response<TransList>) {
                if (response.code() == WebConstant.SUCCESS) {
                    if (response.body() != null && response.body()!!.result!!.size > 0) {
                        // The balance appears only when the first page has rows; toInt drops any
                        // fraction, so 12.9 shows as 12.
                        tvEarning.text = isEmptyString(response.body()!!.coinBalance.toInt().toString())
                        transactionAdapter!!.addAll(response.body()!!.result!!)
                        transactionAdapter!!.setImageUrl(response.body()!!.url)
                        // Only an exactly full page suggests more data, so it gets a loading
                        // footer and paging continues. A shorter or longer page ends paging.
                        if (response.body()!!.result!!.size < WebConstant.PAGE_SIZE) {
                            isLastPage = true
                        } else if (response.body()!!.result!!.size == WebConstant.PAGE_SIZE) {
                            transactionAdapter!!.addLoadingFooter()
                        } else {
                            isLastPage = true
                        }
                    } else {
                        isLastPage = true
                        // A non-success status code skips this block, so the list and the flags
                        // stay unchanged.
                        tvNoDataFound!!.visibility = View.VISIBLE
                    }
                }

            }

            override fun onFailure(call: Call<TransList>, t: Throwable) {
                // After a failed first request the empty-state text is shown, but isLastPage stays
                // false.
                tvNoDataFound!!.visibility = View.VISIBLE
            }
        })
    }

    private fun loadNextPage() {
        ApiClient.getInstance().apiServices.getTransactionAndroid(
            "android",
            WebConstant.VERSION,
            "3015",
            userData.result.userID.toString(),
            "$currentPage",
            "" + WebConstant.PAGE_SIZE
        ).enqueue(object : Callback<TransList> {
            override fun onResponse(call: Call<TransList>, response: Response<TransList>) {
                if (response.code() == WebConstant.SUCCESS) {
                    if (response.body() != null) {
                        if (response.body()!!.result!!.size > 0) {
                            // The footer added after the previous full page is removed first, so
                            // new rows go above it and any new footer ends up last.
                            transactionAdapter!!.removeLoadingFooter()
                            isLoading = false
                            transactionAdapter!!.addAll(response.body()!!.result!!)
                            if (response.body()!!.result!!.size == WebConstant.PAGE_SIZE) {
                                transactionAdapter!!.addLoadingFooter()
                            } else {
                                isLastPage = true
                            }
                        } else {
                            transactionAdapter!!.removeLoadingFooter()
                            isLastPage = true
                        }
                    } else {
                        isLastPage = true
                    }
                }
            }

            override fun onFailure(call: Call<TransList>, t: Throwable) {
                // Reverts the advance made in loadMoreItems so the next scroll retries the same
                // offset; e.g. a failed request at 20 moves it back to 10.
                currentPage -= WebConstant.PAGE_SIZE
                isLoading = false
            }
        })
    }
}
