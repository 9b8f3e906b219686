/*
 * Shows the signed-in user's transactions grouped by calendar day. On creation the screen wires
 * its back button, reads the stored user record from SharedPrefHelper as JSON into a Register, and
 * requests transactions only when that record exists. The response's flat result list is bucketed
 * by date string, the buckets are ordered newest first, and each bucket is wrapped in a
 * Transaction carrying its date and items. That list goes to TransactionDateAdapter together with
 * the response's URL. A progress dialog spans the request, and the no-data label appears on
 * failure or an empty result.
 */
package com.ixvavan.instazz.activities.transaction

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.general.register.Register
import com.ixvavan.instazz.activities.transaction.model.Result
import com.ixvavan.instazz.activities.transaction.model.Transaction
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.InternetConnection
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.utilities.WebConstant
import kotlinx.android.synthetic.main.activity_tranaction.*
import retrofit2.Call
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Locale

class TransactionDateActivity : BaseActivity() {

    private var mContext: Context? = null
    private var transactionAdapter: TransactionDateAdapter? = null
    lateinit var userData: Register
    private var dataArray = ArrayList<Transaction>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tranaction)

        initValues()
        setUserData()
        // userData is lateinit and setUserData assigns it only when a non-empty string was stored,
        // so this guard skips the request rather than letting the read of userData.result throw.
        if (this::userData.isInitialized) {
            callForTransactionApi()
        }

    }

    private fun setUserData() {
        if (SharedPrefHelper["userData", ""].length > 0) {
            userData = Gson().fromJson(
                SharedPrefHelper["userData", ""],
                Register::class.java
            )
        }

    }

    private fun initValues() {
        mContext = this
        tvBack.setOnSafeClickListener {
            finish()
        }
        tvTranasactionMenu.visibility = View.INVISIBLE
    }

    private fun callForTransactionApi() {
        // Returning here happens before the progress dialog is shown, so nothing on screen changes
        // when offline.
        if (!InternetConnection.checkConnection(mContext)) {
            return
        }
        ProgressDialog.show(mContext)
        ApiClient.getInstance().apiServices.getTransaction(
            "android",
            WebConstant.VERSION,
            "3015",
            userData.result.userID.toString(),
            "0",
            1000.toString()
        ).enqueue(object : retrofit2.Callback<Transaction> {
            override fun onFailure(call: Call<Transaction>, t: Throwable) {
                ProgressDialog.dismiss()
                tvNoDataFound.visibility = View.VISIBLE
            }

            override fun onResponse(
                call: Call<Transaction>,
                response: Response<Transaction>
            ) {
                ProgressDialog.dismiss()
                // Other status codes only dismiss the dialog and leave the list and no-data label
                // untouched.
                if (response.code() == WebConstant.SUCCESS) {
                    if (response.body() != null && response.body()!!.result!!.size > 0) {
                        tvEarning.text = isEmptyString(response.body()!!.coinBalance.toString())
                        // Groups are re-sorted by their dates, newest first; the HashMap from
                        // groupByDate has no order of its own.
                        val sortedList = groupByDate(response.body()?.result!!).toSortedMap(compareByDescending {
                            SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(it) })


                        // The sorted map iterates in comparator order, so rows are appended newest
                        // date first; dataArray is never cleared, so each successful response adds
                        // to it.
                        for ((key, value) in sortedList) {
                            val transaction = Transaction()
                            transaction.date = key
                            transaction.result = value
                            dataArray.add(transaction)
                        }
                        // mContext was set to this activity in initValues, which runs before any
                        // request, so the cast holds.
                        transactionAdapter = TransactionDateAdapter(mContext as Activity,
                            response.body()!!.URL, dataArray)
                        rvTransactionList.adapter = transactionAdapter
                    } else {
                        tvNoDataFound.visibility = View.VISIBLE
                    }
                }
            }
        })
    }


    // Groups the results by the date part of their creation time
    private fun groupByDate(resultList: ArrayList<Result>): HashMap<String, ArrayList<Result>> {
        val resultMap =  HashMap<String, ArrayList<Result>>()

        var result = ArrayList<Result>()
        // Each key is the text before the first space of the formatted time. For example,
        // "05/03/2021 10:20:30" gives "05/03/2021", which the caller's comparator must be able to
        // parse with dd/MM/yyyy.
        for(item in resultList){
            val tempDate = AppUtils.formattedDateFromString("", "dd/MM/yyyy hh:mm:ss", item.created_at)
            if (resultMap[tempDate.split(" ")[0]]!= null){
                // The existing bucket is mutated in place, so putting it back stores the same list
                // under the same key.
                result = resultMap.get(tempDate.split(" ")[0])!!
                result.add(item)
                resultMap.put(tempDate.split(" ")[0], result)
            }else{
                // A new bucket is created only together with its first item, so no group is ever
                // empty.
                result = ArrayList()
                result.add(item)
                resultMap.put(tempDate.split(" ")[0], result)
            }
        }

        return resultMap
    }
}
