/*
 * Supplies BannerFragment pages to a ViewPager, giving each page an argument bundle. Every page
 * gets the shared url, itemWidth and full Category list, plus the Item and StrikerCategory found
 * at its own position. FragmentStatePagerAdapter creates and destroys pages as the user swipes,
 * and it restores pages from these bundles.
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

class BannerFragmentPagerAdapter(
        fm: FragmentManager,
        private val url: String,
        private val result: ArrayList<Item>,
        private val itemWidth: Double,
        private val list: ArrayList<Category>,
        private var categoryList: ArrayList<StrikerCategory>
) : FragmentStatePagerAdapter(fm) {

    /**
     * Every key set here is read with !! in BannerFragment.onCreate, so none may be null.
     */
    override fun getItem(position: Int): Fragment {
        val bannerFragment = BannerFragment.newInstance()
        val bundle = Bundle()
        bundle.putInt(Constant.POS, position)
        bundle.putDouble(Constant.WIDTH, itemWidth)
        bundle.putString(Constant.URL, url)
        bundle.putSerializable(Constant.DATA, result[position])
        bundle.putSerializable(Constant.RESULT, list)
        bundle.putSerializable(Constant.CATEGORY_TYPE, categoryList[position])
        bannerFragment.arguments = bundle
        return bannerFragment
    }

    /**
     * The page count comes from result alone. categoryList needs at least as many entries, or
     * getItem throws IndexOutOfBoundsException.
     */
    override fun getCount(): Int = result.size
}
