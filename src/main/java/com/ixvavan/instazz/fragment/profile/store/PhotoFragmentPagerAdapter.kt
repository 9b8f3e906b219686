/*
 * Creates one PhotoFragment per banner page. getItem fills each fragment's arguments under the
 * keys that PhotoFragment.onCreate reads: shared values (url, width, full category list) plus the
 * Item and StrikerCategory at the page's index.
 */
package com.ixvavan.instazz.fragment.profile.store

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.ixvavan.instazz.fragment.profile.store.model.Category
import com.ixvavan.instazz.fragment.profile.store.model.Item
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.utilities.Constant

class PhotoFragmentPagerAdapter(
    fm: FragmentManager, private val url: String, private val result: ArrayList<Item>,
    private val itemWidth: Double, private val list: ArrayList<Category>, private var categoryList: ArrayList<StrikerCategory>,
) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        val fragment = PhotoFragment.newInstance()
        val bundle = Bundle()
        bundle.putInt(Constant.POS, position)
        bundle.putDouble(Constant.WIDTH, itemWidth)
        bundle.putString(Constant.URL, url)
        bundle.putSerializable(Constant.DATA, result[position])
        // The whole category list is serialized into every page's arguments.
        bundle.putSerializable(Constant.RESULT, list)
        // Indexed by the same position as result, so categoryList needs at least as many entries
        // as result, or this throws IndexOutOfBoundsException.
        bundle.putSerializable(Constant.CATEGORY_TYPE, categoryList[position])
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        // The page count comes from result alone.
        return result.size
    }
}
