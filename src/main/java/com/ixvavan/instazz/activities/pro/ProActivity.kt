/*
 * Connects a Play Billing client in onCreate and, once setup succeeds, queries the one in-app
 * product named by R.string.pro_sku and lists it with a buy action. A failed setup, a lost
 * connection or an empty query all end in showNoProducts. The outcome of the billing flow comes
 * back through onPurchasesUpdated, which records Pro and posts a sticky BuyPro event. The client
 * is closed in onDestroy.
 */
package com.ixvavan.instazz.activities.pro

import android.os.Bundle
import android.view.View
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.eventbus.BuyPro
import com.ixvavan.instazz.sheet.pro.ItemFeatureAdapter
import com.ixvavan.instazz.sheet.pro.ProItem
import com.ixvavan.instazz.utilities.ConstantUtil
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_pro.*

/** Pro: what it unlocks (a carousel) and the Play Store products that buy it. */
class ProActivity : BaseActivity(), PurchasesUpdatedListener {

    // Built in onCreate before anything else uses it.
    private lateinit var billingClient: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro)
        tvBack.setOnSafeClickListener { finish() }
        rvFeature.adapter = ItemFeatureAdapter(this, arrayListOf(
            ProItem(R.drawable.pro_feature_templates, getString(R.string.pro_feature_templates), false),
            ProItem(R.drawable.pro_feature_stickers, getString(R.string.pro_feature_stickers), false),
            ProItem(R.drawable.pro_feature_no_ads, getString(R.string.pro_feature_no_ads), false)))

        // The billing library will not build a client without enablePendingPurchases.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    loadProducts()
                } else {
                    showNoProducts()
                }
            }

            // A lost connection is shown the same way as a failed setup.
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
                    // The tapped row's SkuDetails starts the purchase. Its result arrives in
                    // onPurchasesUpdated, not here.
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
        // Posted to the main thread because the callers include the billing callbacks.
        runOnUiThread {
            tvProductStatus.visibility = View.VISIBLE
            tvProductStatus.setText(R.string.pro_no_products)
        }
    }

    // A bought Pro product is kept (and acknowledged, as billing requires); any other result is not a purchase.
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Only a PURCHASED item that includes the Pro sku counts, so a pending payment falls
        // through to the not-bought message.
        val purchase = purchases?.firstOrNull {
            it.purchaseState == Purchase.PurchaseState.PURCHASED && it.skus.contains(getString(R.string.pro_sku))
        }
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchase == null) {
            setMessage(getString(R.string.pro_not_bought))
            return
        }
        // An already acknowledged purchase is not sent again, and the acknowledgement's result is
        // ignored.
        if (!purchase.isAcknowledged) {
            billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) {}
        }
        InstazzApplication.setPurchasePreference(this, true)
        // The flag becomes the negation of the stored preference. After this purchase it reads
        // false, which SelectCollageActivity treats as unlocked.
        ConstantUtil.isInAppPurchesed = !InstazzApplication.getPurchasePreference(this)
        // The event is sticky, so a subscriber that registers later still receives it.
        EventBus.getDefault().postSticky(BuyPro())
    }

    override fun onDestroy() {
        // The billing connection is ended before the activity is torn down.
        billingClient.endConnection()
        super.onDestroy()
    }
}
