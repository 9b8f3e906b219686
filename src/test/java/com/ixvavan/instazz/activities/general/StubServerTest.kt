package com.ixvavan.instazz.activities.general

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.general.register.Register
import com.ixvavan.instazz.home.HomeActivity
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.stubserver.StubServer
import com.ixvavan.instazz.util.SharedPrefHelper
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Runs the app against the stand-in server; opens screens the way the app does. */
abstract class StubServerTest {
    protected lateinit var server: StubServer
    private val homes = ArrayList<ActivityController<HomeActivity>>()

    @Before
    fun startServer() {
        server = StubServer.start()
        System.setProperty("instazz.server", server.root())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stopServer() {
        homes.forEach { it.pause().stop().destroy() } // off the static EventBus, so later tests get their events
        server.stop()
    }

    /** Lets the main looper and the network run until [done] (or 5 s). */
    protected fun idleUntil(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** Lets the main looper (its clock too: screens load after a delay) and the network run until [condition]; fails after 10 s. */
    protected fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Clicks a view after the safe-click interval has passed. */
    protected fun click(activity: Activity, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** Clicks [id] and starts the screen that this opens, which must be [T]. */
    protected inline fun <reified T : Activity> open(from: Activity, id: Int): T {
        click(from, id)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** HomeActivity on its profile page. */
    protected fun home(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { homes.add(it) }.get()
        click(home, R.id.tvHomeProfile)
        return home
    }

    /** Registers an account on the server and stores it as the signed-in user, as sign-in does. */
    protected fun signedIn(email: String = "ann@example.com", name: String = "Ann"): Register {
        val text = { s: String -> RequestBody.create(MediaType.parse("text/plain"), s) }
        val user = ApiClient.getInstance().apiServices.signUp(text(email), text("secret123"), text("UTC"), text("1"),
            text("ANDROID"), text(name), null).execute().body()!!
        SharedPrefHelper.save("userData", Gson().toJson(user))
        return user
    }

    protected fun storedUser(): Register? =
        Gson().fromJson(SharedPrefHelper.get("userData", ""), Register::class.java)
}
