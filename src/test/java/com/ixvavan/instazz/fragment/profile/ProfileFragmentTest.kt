/*
 * Checks the profile page of the home screen with helpers inherited from StubServerTest (signedIn,
 * home, click and open). Each test builds HomeActivity, acts on a row by its view id and checks
 * the page's text, the saved preferences, or the Intent the row started, taken from the activity
 * shadow's queue of started activities.
 */
package com.ixvavan.instazz.fragment.profile

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.general.StubServerTest
import com.ixvavan.instazz.activities.opensource.OpenSourceActivity
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.activities.reward.RewardActivity
import com.ixvavan.instazz.home.HomeActivity
import com.ixvavan.instazz.utilities.SharePref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The profile page (HomeActivity page 3): the user, the settings rows and the rows that open other screens. */
@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest : StubServerTest() {

    // the drafts page greets the user in a view of the same id: read the profile page's own
    private fun text(home: HomeActivity, id: Int) = home.supportFragmentManager.fragments.first { it is ProfileFragment }
        .requireView().findViewById<TextView>(id).text.toString()

    /**
     * Clicks the row and returns the Intent it started; each call takes one entry from the
     * shadow's queue.
     */
    private fun started(home: HomeActivity, id: Int): Intent {
        click(home, id)
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun showsTheSignedInUserAndOpensRewardsAndPro() {
        signedIn()
        val home = home()
        // After signedIn the page must show the stored user's name and coin balance, with the coin
        // row visible.
        assertEquals("Ann", text(home, R.id.tvUserName))
        assertEquals("50", text(home, R.id.tvEarningCoin)) // the sign-up reward
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.lnCoin).visibility)
        assertEquals(RewardActivity::class.java.name, started(home, R.id.lnCoin).component!!.className)
        // the Pro row is hidden in this flavour; its click still opens the Pro screen
        assertEquals(ProActivity::class.java.name, started(home, R.id.lnPro).component!!.className)
    }

    @Test
    fun storesExportQualityAndAutoSave() {
        val home = home()
        val prefs = SharePref.getInstance(home)
        // Starts from quality 100 and auto-save off, so the sheet must check the standard option
        // and the switch must turn auto-save on.
        prefs.setImagequality(100)
        prefs.setAutosave(false)
        click(home, R.id.lnImageQuality)
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.findViewById<RadioButton>(R.id.rbStandard).isChecked)
        sheet.findViewById<RadioButton>(R.id.rbSmall).performClick()
        // Picking the small option must store 75 and show its label on the page.
        assertEquals(75, prefs.imageQuality)
        assertEquals("Small", text(home, R.id.tvQuality))

        home.findViewById<CompoundButton>(R.id.switch_button).performClick()
        assertTrue(prefs.autoSave)
    }

    @Test
    fun rowsFireTheirIntents() {
        val home = home()
        // Invite and share each wrap an ACTION_SEND in a chooser whose text carries the app's
        // store link.
        for (row in listOf(R.id.lnInviteFreind, R.id.lnShare)) {
            val chooser = started(home, row)
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("play.google.com/store/apps/details?id="))
        }
        // Rating opens a market URI built from the app's own package name.
        assertEquals("market://details?id=${home.packageName}", started(home, R.id.lnRate).dataString)
        // Feedback is an ACTION_SENDTO mail intent whose body ends with the app's version name and
        // code; the version row shows the same version name.
        val mail = started(home, R.id.lnFeedBack)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@mail.example", mail.dataString)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("APP VERSION:3.5.06\n(6) APP VERSION CODE:1"))
        assertEquals("Version 3.5.06", text(home, R.id.tvVersion))
        assertEquals("https://policy.example/web/privacypolicy.html", started(home, R.id.lnPrivacy).dataString)

        // Credits open a screen that loads an HTML asset into a WebView; the asset must contain
        // the Apache License 2.0 text, and the screen's back button must finish it.
        val credits = open<OpenSourceActivity>(home, R.id.lnCredits)
        assertEquals("file:///android_asset/opensource.html",
            shadowOf(credits.findViewById<WebView>(R.id.webviewAsset)).lastLoadedUrl)
        assertTrue(credits.assets.open("opensource.html").reader().readText().contains("Apache License 2.0"))
        click(credits, R.id.ivBackButton)
        assertTrue(credits.isFinishing)
    }
}
