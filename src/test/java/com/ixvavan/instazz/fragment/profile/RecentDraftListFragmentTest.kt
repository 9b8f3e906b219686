/*
 * Inserts a draft straight into the app's SQLite table, builds the home screen and drives the
 * drafts page's list: tapping the row opens the draft editor with the row's id, and a long press
 * followed by the sheet's project button removes the row. A second test saves a signed-in user to
 * preferences before the home screen starts and compares the greetings on the drafts and profile
 * pages.
 */
package com.ixvavan.instazz.fragment.profile

import android.content.ContentValues
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.photoeditor.DraftPhotoEditingKotlinActivity
import com.ixvavan.instazz.home.HomeActivity
import com.ixvavan.instazz.sheet.DeleteItemBottomSheet
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.SQLiteHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The drafts page (HomeActivity page 0): a saved project is listed, opens in the draft editor, and is deleted. */
@RunWith(RobolectricTestRunner::class)
class RecentDraftListFragmentTest {

    @Test
    fun listsOpensAndDeletesADraft() {
        // The app's own helper, so the row lands in the table the drafts page reads.
        val db = SQLiteHelper(RuntimeEnvironment.getApplication()).writableDatabase
        val values = ContentValues()
        values.put("draftName", "p")
        values.put("draftDate", "2024-01-01 10:00:00")
        values.put("draftPath", "/photo.jpg")
        values.put("draftThumbPath", "/thumb.jpg")
        values.put("draftType", 0)
        // The id returned by insert is what the opened editor must receive as DRAFTID.
        val id = db.insert("Draft", null, values).toInt()
        db.close()

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val page = home.supportFragmentManager.fragments.filterIsInstance<RecentDraftListFragment>().single()
        val list = page.requireView().findViewById<RecyclerView>(R.id.tepmlateitem)
        // Measures and lays out the list at 1000x1000, so the adapter binds rows and a view holder
        // exists at position 0.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals(1, list.adapter!!.itemCount)

        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        row.performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(DraftPhotoEditingKotlinActivity::class.java.name, started.component!!.className)
        assertEquals(id, started.getIntExtra(ConstantUtil.DRAFTID, 0))

        // A long press opens a delete sheet in the page's child fragment manager; idling runs that
        // fragment transaction before the lookup.
        row.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = page.childFragmentManager.fragments.filterIsInstance<DeleteItemBottomSheet>().single()
        sheet.requireView().findViewById<Button>(R.id.btnProject).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Deleting the project must leave the Draft table empty, read through a new helper.
        assertEquals(0, SQLiteHelper(home).readableDatabase.rawQuery("select * from Draft", null).use { it.count })
    }

    @Test
    fun aSignedInUserWithoutAProfilePhotoIsGreetedByName() {
        // the signed-in user as sign-in stores it, for an account that has no profile photo
        SharedPrefHelper.save("userData", """{"Result":{"userID":7,"userName":"Ann","coinBalance":"50",""" +
            """"status":1,"userIsLive":1,"userType":1},"Status":true,"message":"Signed in"}""")

        // the home screen builds all four pages at once, the profile page among them
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val drafts = home.supportFragmentManager.fragments.filterIsInstance<RecentDraftListFragment>().single()
        // The drafts page adds "!" to the stored name, while the profile page shows it unchanged.
        assertEquals("Ann!", drafts.requireView().findViewById<TextView>(R.id.tvUserName).text.toString())
        val profile = home.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        assertEquals("Ann", profile.requireView().findViewById<TextView>(R.id.tvUserName).text.toString())
    }
}
