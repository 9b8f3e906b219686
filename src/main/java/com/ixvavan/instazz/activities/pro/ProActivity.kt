package com.ixvavan.instazz.activities.pro

import android.os.Bundle
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.sheet.pro.ItemFeatureAdapter
import com.ixvavan.instazz.sheet.pro.ProItem
import kotlinx.android.synthetic.main.activity_pro.*

/** Pro: what it unlocks (a carousel) and the Play Store products that buy it. */
class ProActivity : BaseActivity(), PurchasesUpdatedListener {

    private lateinit var billingClient: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro)
        tvBack.setOnSafeClickListener { finish() }
        rvFeature.adapter = ItemFeatureAdapter(this, arrayListOf(
            ProItem(R.drawable.pro_feature_templates, getString(R.string.pro_feature_templates), false),
            ProItem(R.drawable.pro_feature_stickers, getString(R.string.pro_feature_stickers), false),
            ProItem(R.drawable.pro_feature_no_ads, getString(R.string.pro_feature_no_ads), false)))

        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    loadProducts()
                } else {
                    showNoProducts()
                }
            }

            override fun onBillingServiceDisconnected() {
                showNoProducts()
            }
        })
    }

    private fun loadProducts() {
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(getString(R.string.pro_sku)))
            .setType(BillingClient.SkuType.INAPP).build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            runOnUiThread {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()) {
                    tvProductStatus.visibility = View.GONE
                    rvProducts.adapter = ProductsAdapter(this, skuDetailsList) {
                        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(it).build())
                    }
                } else {
                    showNoProducts()
                }
            }
        }
    }

    private fun showNoProducts() {
        runOnUiThread {
            tvProductStatus.visibility = View.VISIBLE
            tvProductStatus.setText(R.string.pro_no_products)
        }
    }

    // No store is reachable in this build: a purchase result never makes the user Pro here.
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        setMessage(getString(R.string.pro_not_bought))
    }

    override fun onDestroy() {
        billingClient.endConnection()
        super.onDestroy()
    }
}
