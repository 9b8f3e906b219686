package com.ixvavan.instazz.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.sheet.BottomSheetFragment
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.stubserver.StubServer
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.SQLiteHelper
import de.greenrobot.event.EventBus
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The stand-in server for a test, found through "instazz.server"; the main looper is run while waiting. */
class StoreServer : ExternalResource() {
    lateinit var server: StubServer
    val context: Context get() = RuntimeEnvironment.getApplication()

    override fun before() {
        BaseActivity.dialogShowing = false
        server = StubServer.start()
        System.setProperty("instazz.server", server.root())
    }

    private val started = ArrayList<ActivityController<*>>()

    /** Starts an activity; it is closed after the test, so its subscribers leave the shared EventBus. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { started.add(it) }.get()

    override fun after() {
        started.forEach { it.pause().stop().destroy() }
        EventBus.getDefault().removeAllStickyEvents()
        ConstantUtil.isInAppPurchesed = true // not Pro, as HomeActivity derives it with no purchase
        server.stop()
    }

    /** Runs the main looper until [done] holds (network replies and downloads come from other threads). */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Signs a user up on the stand-in (50 coins) and keeps it as the app's "userData". */
    fun signIn(): String {
        val text = { s: String -> RequestBody.create(MediaType.parse("text/plain"), s) }
        val user = ApiClient.getInstance().apiServices.signUp(text("ann@example.com"), text("secret"), text("UTC"),
            text("1"), text("ANDROID"), text("Ann"), null).execute().body()!!
        SharedPrefHelper.save("userData", Gson().toJson(user))
        return user.result.userID.toString()
    }

    fun coins(userId: String): Int =
        ApiClient.getInstance().apiServices.getReward("android", "1", "3015", userId).execute().body()!!.coinBalance

    /** The pack table's (id, path) rows. */
    fun rows(table: String): List<Pair<String, String>> =
        SQLiteHelper(context).readableDatabase.rawQuery("select id, path from $table", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) to c.getString(1) else null }.toList()
        }

    /** Lays [list] out and returns row [pos]'s view. */
    fun row(list: RecyclerView, pos: Int): View {
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Taps the action of the open item sheet. */
    fun tapSheet(activity: FragmentActivity, label: String) {
        waitFor("the sheet") { activity.supportFragmentManager.fragments.any { it is BottomSheetFragment } }
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetFragment>().first()
        val action = sheet.dialog!!.findViewById<TextView>(R.id.tvAction)
        waitFor("the label $label") { action.text == label }
        action.performClick()
    }

    fun flag(key: String) = context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).getBoolean(key, false)
}
