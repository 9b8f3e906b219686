/*
 * Tests the coins and Pro screens against the stub server, with Ann signed in before each test.
 * rewards() opens the reward list from HomeActivity's profile page, and next() follows whatever
 * activity the previous screen started, checking that it is the expected class. The coin numbers
 * are linked: Ann starts at 50, rating the app adds 20 to make 70, and a purchase of 20 leaves 30.
 * The history tests check that same purchase on both the paged and the date-grouped history
 * screens. Server state is changed either through the API directly or by stopping the server.
 */
package com.ixvavan.instazz.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.cutimage.ShareCutActivity
import com.ixvavan.instazz.activities.general.StubServerTest
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.activities.reward.RewardActivity
import com.ixvavan.instazz.activities.reward.RewardAdapter
import com.ixvavan.instazz.activities.transaction.TransactionActivity
import com.ixvavan.instazz.activities.transaction.TransactionDateActivity
import com.ixvavan.instazz.home.HomeActivity
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.WebConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Coins and Pro, signed in on the stand-in server as Ann, whose sign-up earned her 50 coins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h900dp")
class CoinsAndProTest : StubServerTest() {
    /**
     * A fresh lookup on every use, so it always goes to the current ApiClient instance.
     */
    private val api get() = ApiClient.getInstance().apiServices

    @Before
    fun signIn() {
        signedIn()
    }

    /**
     * The intent the activity started is what builds the next screen, so its extras reach that
     * screen just as they would in the app.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun rewards(): RewardActivity {
        // The home controller is kept so it can be paused and stopped once the reward screen
        // covers it.
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        home.findViewById<View>(R.id.tvHomeProfile).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.lnCoin).performClick()
        controller.pause().stop() // covered by the new screen (and off the event bus)
        val activity = next(home, RewardActivity::class.java)
        // The list loads asynchronously; the test then uses four rows, and row 0 is the sign-up
        // reward, which is already collected.
        waitFor("rewards") { activity.findViewById<RecyclerView>(R.id.rvReward).childCount == 4 }
        return activity
    }

    /**
     * Only rows that are laid out exist as children, so a row index past the visible rows would
     * return null.
     */
    private fun row(list: RecyclerView, row: Int, id: Int): TextView = list.getChildAt(row).findViewById(id)

    @Test
    fun rewardsListAndClaim() {
        val activity = rewards()
        val list = activity.findViewById<RecyclerView>(R.id.rvReward)
        val balance = activity.findViewById<TextView>(R.id.tvEarning)
        assertEquals("50", balance.text.toString())
        assertEquals("Collected", row(list, 0, R.id.tvStatus).text.toString())

        row(list, 3, R.id.tvStatus).performClick() // "Rate the app": 20 coins
        // The claim goes through the server, so the test waits for it; afterwards the stored user
        // has to show the same 70 as the screen.
        waitFor("balance") { balance.text.toString() == "70" }
        assertEquals("70", storedUser()!!.result.coinBalance)
    }

    @Test
    fun videoRewardNeedsAnAd() {
        val activity = rewards()
        val list = activity.findViewById<RecyclerView>(R.id.rvReward)
        // what the ad's load listener does: the video row (type 4) shows the label
        (list.adapter as RewardAdapter).updateAdvertisement(0, "Ready")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Ready", row(list, 1, R.id.tvStatus).text.toString())
        row(list, 1, R.id.tvStatus).performClick() // still no ad to show
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.reward_no_video), ShadowToast.getTextOfLatestToast())
        // Asking the server directly shows the balance stayed at 50, so a failed video claim gave
        // no coins.
        assertEquals(50, api.getReward("android", WebConstant.VERSION, "3015", "1").execute().body()!!.coinBalance)
    }

    @Test
    fun coinHistoriesShowAPurchase() {
        // The purchase is made through the API before the rewards screen opens: 50 minus 20 leaves
        // the 30 that assertHistory expects.
        assertTrue(api.spendCoins("android", WebConstant.VERSION, "3015", "1", "1", "102").execute().isSuccessful)
        val rewards = rewards()
        rewards.findViewById<View>(R.id.tvHistory).performClick()
        val paged = next(rewards, TransactionActivity::class.java)
        val today = Date()
        // The paged history shows the day in yyyy-MM-dd form, while the date screen shows it as
        // dd/MM/yyyy.
        assertHistory(paged, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today))

        paged.findViewById<View>(R.id.tvTranasactionMenu).performClick()
        assertHistory(next(paged, TransactionDateActivity::class.java), SimpleDateFormat("dd/MM/yyyy", Locale.US).format(today))
    }

    @Test
    fun coinHistoryWithTheServerUnreachableSaysThereIsNoData() {
        val rewards = rewards()
        // The server is stopped only after the reward list has loaded, so only the history request
        // fails.
        server.stop()
        rewards.findViewById<View>(R.id.tvHistory).performClick()
        val history = next(rewards, TransactionActivity::class.java)
        waitFor("the no-data text") { history.findViewById<View>(R.id.tvNoDataFound).visibility == View.VISIBLE }
    }

    private fun assertHistory(activity: Activity, day: String) {
        val list = activity.findViewById<RecyclerView>(R.id.rvTransactionList)
        // Both purchases land on today, so the list has exactly one day group, and within it the
        // newest entry comes first.
        waitFor("history") { list.childCount == 1 }
        assertEquals("30", activity.findViewById<TextView>(R.id.tvEarning).text.toString())
        assertEquals(day, list.getChildAt(0).findViewById<TextView>(R.id.tvDate).text.toString())
        val rows = list.getChildAt(0).findViewById<RecyclerView>(R.id.rvTransGroup)
        assertEquals("Paid for sticker : Sticker 2", row(rows, 0, R.id.tvTransactionName).text.toString())
        assertEquals("-20", row(rows, 0, R.id.tvCoin).text.toString())
        assertEquals("Sign up", row(rows, 1, R.id.tvTransactionName).text.toString())
        assertEquals("+50", row(rows, 1, R.id.tvCoin).text.toString())
    }

    @Test
    fun proScreenShowsFeatures() {
        // Only checks that the feature list is not empty; the features themselves are not checked.
        val activity = Robolectric.buildActivity(ProActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.findViewById<RecyclerView>(R.id.rvFeature).childCount > 0)
    }

    @Test
    fun bannerScreenGoesOnWithoutAnAdAndLeavesTheUserNotPro() {
        // An empty image list is enough for the screen to start and keep running.
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareCutActivity::class.java)
            .putStringArrayListExtra(Constant.IMAGE_ARRAY, arrayListOf())
        val activity = Robolectric.buildActivity(ShareCutActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ConstantUtil.isInAppPurchesed) // true: not Pro, the banner may show
        assertFalse(activity.isFinishing)
    }
}
