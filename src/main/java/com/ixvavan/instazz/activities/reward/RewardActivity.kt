/*
 * Reads the stored user from SharedPrefHelper. Only when one exists does it start a rewarded video
 * load and fetch the reward list and balance from the server. The list and the video can arrive in
 * either order, so both the ad-loaded callback and the list response mark row 0 as watchable. A
 * row tap is routed by its type in click. collectReward asks the server to credit the reward, and
 * on success saveBalance updates the label and the stored user, and the row is refreshed.
 */
package com.ixvavan.instazz.activities.reward

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.gson.Gson
import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.general.register.Register
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.activities.transaction.TransactionActivity
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.InternetConnection
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.utilities.WebConstant
import kotlinx.android.synthetic.main.activity_reward.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Earn coins: the signed-in user's balance and the reward list; collecting a reward adds its coins. */
class RewardActivity : BaseActivity(), onItemClick {

    /**
     * Set in onCreate and passed to the connection checks.
     */
    private var mContext: Context? = null
    /**
     * Assigned only when a stored user exists. The ad load and reward calls that read it start
     * only after this assignment.
     */
    private lateinit var userData: Register
    /**
     * Null until the first successful reward response; before then the ad callback's safe call
     * skips the update.
     */
    private var rewardAdapter: RewardAdapter? = null
    private var rewardedAd: RewardedAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward)
        mContext = this
        tvBack.setOnSafeClickListener { finish() }
        tvHistory.setOnSafeClickListener { startActivity(Intent(this, TransactionActivity::class.java)) }
        // Only a signed-in user has coins (the profile page shows this row only then).
        if (SharedPrefHelper["userData", ""].isNotEmpty()) {
            userData = Gson().fromJson(SharedPrefHelper["userData", ""], Register::class.java)
            tvEarning.text = isEmptyString(userData.result.coinBalance)
            loadRewardedAd()
            callForRewardApi()
        }
    }

    private fun loadRewardedAd() {
        rewardedAd = RewardedAd(this, getString(R.string.ads_reward_id))
        rewardedAd!!.loadAd(AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                rewardAdapter?.updateAdvertisement(0, getString(R.string.reward_watch))
            }

            // Without a video the advertisement rows stay unavailable (isLoaded false).
            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                InstazzApplication.logPrint("Rewarded ad not loaded: $errorCode")
            }
        })
    }

    private fun callForRewardApi() {
        if (!InternetConnection.checkConnection(mContext)) {
            return
        }
        ApiClient.getInstance().apiServices.getReward("android", WebConstant.VERSION, "3015",
            userData.result.userID.toString()).enqueue(object : Callback<Reward> {
            override fun onResponse(call: Call<Reward>, response: Response<Reward>) {
                // Any other status or an empty body leaves the list unset and shows nothing. A
                // network failure shows the error text.
                if (response.code() == WebConstant.SUCCESS && response.body() != null) {
                    saveBalance(response.body()!!.coinBalance)
                    rewardAdapter = RewardAdapter(this@RewardActivity, response.body()!!.result, this@RewardActivity)
                    rvReward.adapter = rewardAdapter
                    // rewardedAd is created in loadRewardedAd, which onCreate runs before this
                    // call, so it is set here.
                    if (rewardedAd!!.isLoaded) {
                        rewardAdapter!!.updateAdvertisement(0, getString(R.string.reward_watch))
                    }
                }
            }

            override fun onFailure(call: Call<Reward>, t: Throwable) {
                setMessage(t.message)
            }
        })
    }

    override fun click(pos: Int) {
        // Taps come only from rows of rewardAdapter, so it is set by now.
        val reward = rewardAdapter!!.getItem(pos)
        when (reward.type) {
            // Type 1 collects only while the row is available.
            1 -> if (reward.isAvailable) collectReward(pos)
            // Type 4 needs both the row flagged as loaded and a loaded video.
            4 -> if (reward.isLoaded && rewardedAd!!.isLoaded) {
                rewardedAd!!.show(this, object : RewardedAdCallback() {
                    // Coins are requested only once the video grants the reward, so closing the
                    // video early collects nothing.
                    override fun onUserEarnedReward(item: RewardItem) {
                        collectReward(pos)
                    }
                })
            } else {
                setMessage(getString(R.string.reward_no_video))
            }
            6 -> {
                // Opens the app's store page and collects at once, without waiting for the user to
                // return.
                AppUtils.openAppInGooglePlay(this)
                collectReward(pos)
            }
            // Type 7 opens the Pro screen and collects nothing.
            7 -> startActivity(Intent(this, ProActivity::class.java))
            else -> collectReward(pos)
        }
    }

    private fun collectReward(pos: Int) {
        // Without a connection nothing happens, not even the progress dialog.
        if (!InternetConnection.checkConnection(mContext)) {
            return
        }
        ProgressDialog.show(this)
        ApiClient.getInstance().apiServices.collectReward("android", WebConstant.VERSION, "3015",
            userData.result.userID.toString(), rewardAdapter!!.getItem(pos).id.toString())
            .enqueue(object : Callback<RewardGlobal> {
                override fun onResponse(call: Call<RewardGlobal>, response: Response<RewardGlobal>) {
                    // The dialog is dismissed on both the success and failure paths before
                    // anything else.
                    ProgressDialog.dismiss()
                    // An empty body ends here with no message.
                    val body = response.body() ?: return
                    setMessage(body.message)
                    if (body.status) {
                        // The server's balance replaces the shown one, and row pos is refreshed
                        // through the adapter.
                        saveBalance(body.coinBalance)
                        rewardAdapter!!.update(pos)
                    }
                }

                override fun onFailure(call: Call<RewardGlobal>, t: Throwable) {
                    ProgressDialog.dismiss()
                    setMessage(t.message)
                }
            })
    }

    /** Shows the balance and keeps it in the stored user, which the profile page reads on resume. */
    private fun saveBalance(coinBalance: Int) {
        // A balance of 250 shows "250" and is stored as the string "250" in the user's result.
        tvEarning.text = coinBalance.toString()
        userData.result.coinBalance = coinBalance.toString()
        SharedPrefHelper.save("userData", Gson().toJson(userData))
    }
}
