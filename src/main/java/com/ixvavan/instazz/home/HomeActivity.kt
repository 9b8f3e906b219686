/*
 * Hosts the four home pages in a ViewPager whose text tabs select a page and show the current one.
 * On creation it also sets the purchase flag, makes the temp folder and asks for storage access
 * when that access is missing. While the screen is started, sticky EventBus events can jump to a
 * page.
 */
package com.ixvavan.instazz.home

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.home.AddActivity
import com.ixvavan.instazz.eventbus.Close
import com.ixvavan.instazz.eventbus.ViewPos
import com.ixvavan.instazz.fragment.profile.ProfileFragment
import com.ixvavan.instazz.fragment.profile.RecentDraftListFragment
import com.ixvavan.instazz.fragment.profile.store.StoreFragmentViewPager
import com.ixvavan.instazz.template_new_design.TemplateLatestPaginationFragment
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import de.greenrobot.event.EventBus
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

/** The launcher: pages 0 drafts, 1 templates, 2 store, 3 profile, and the create button. */
class HomeActivity : BaseActivity() {

    private lateinit var viewPager: ViewPager
    private lateinit var tabs: List<TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Takes the opposite of the stored purchase preference, so a true preference leaves
        // isInAppPurchesed false.
        ConstantUtil.isInAppPurchesed = !InstazzApplication.getPurchasePreference(this)
        File(Constant.TEMP_DIRECTORY).mkdirs()
        // The request is made only when at least one of the two permissions is missing.
        if (!EasyPermissions.hasPermissions(this, *STORAGE)) {
            EasyPermissions.requestPermissions(this, "Storage is needed to open and save photos.", 124, *STORAGE)
        }

        viewPager = findViewById(R.id.viewPagerHome)
        // With four pages, a limit of 3 keeps every created page alive, so moving between tabs
        // does not rebuild their views.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = 4
            override fun getItem(position: Int): Fragment = page(position)
        }
        // The order of these ids must match page(): tab i selects page i.
        tabs = listOf(R.id.tvHomeDrafts, R.id.tvHomeTemplates, R.id.tvHomeStore, R.id.tvHomeProfile).map { findViewById(it) }
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { viewPager.currentItem = i } }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Fires for swipes, tab taps and ViewPos jumps alike, so the tab colours always follow
            // the current page.
            override fun onPageSelected(position: Int) = markTab(position)
        })
        markTab(0)
        findViewById<TextView>(R.id.tvHomeCreate).setOnSafeClickListener { startActivity(Intent(this, AddActivity::class.java)) }
    }

    /**
     * The adapter calls this only for a position it has no fragment for yet; any position above 2
     * gives the profile page.
     */
    private fun page(position: Int): Fragment = when (position) {
        0 -> RecentDraftListFragment()
        1 -> TemplateLatestPaginationFragment()
        2 -> StoreFragmentViewPager()
        else -> ProfileFragment()
    }

    private fun markTab(position: Int) = tabs.forEachIndexed { i, tab ->
        tab.setTextColor(ContextCompat.getColor(this, if (i == position) R.color.home_tab_selected else R.color.home_tab))
    }

    override fun onStart() {
        super.onStart()
        // Sticky registration delivers the latest ViewPos or Close posted while this screen was
        // stopped, as soon as it starts again.
        EventBus.getDefault().registerSticky(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    fun onEventMainThread(event: ViewPos) {
        // Removing the sticky event keeps it from being delivered again at the next onStart; the
        // jump is made without animation.
        EventBus.getDefault().removeStickyEvent(event)
        viewPager.setCurrentItem(event.pos, false)
    }

    /** The home screen stays; the event is dropped so that the next screen does not close on it. */
    fun onEventMainThread(event: Close) {
        EventBus.getDefault().removeStickyEvent(event)
    }

    companion object {
        private val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
