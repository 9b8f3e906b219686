/*
 * Serves the store's tab pages in the order they were passed to addFrag, titling each tab with the
 * category at the same index.
 */
package com.ixvavan.instazz.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The store screen's tabs: the fragments added, titled by the categories' names. */
class StorePagerAdapter(fm: FragmentManager, private val categories: MutableList<StoreCategoryModel>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = ArrayList<Fragment>()

    fun addFrag(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * categories needs an entry for every added fragment; if the list is shorter, this throws
     * IndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int): CharSequence = categories[position].name
}
