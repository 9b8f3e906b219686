/*
 * Shows one banner image as a pager page and decides what a tap on it does, based on the banner's
 * category type. onCreate copies the page position, base URL, the page's Item, the full Category
 * list and the banner's StrikerCategory out of the arguments. onViewCreated then builds the image
 * link from them and sets the click handler, so the arguments must be present before the fragment
 * is created. A tap may open ProActivity, a browser or SpecialCategoryActivity, post a sticky
 * ViewPos event, or find an item across all categories and show a
 * BottomSheetDownloadBannerFragment for it.
 */
package com.ixvavan.instazz.fragment.profile.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.eventbus.BottomSheetSticker
import com.ixvavan.instazz.eventbus.ViewPos
import com.ixvavan.instazz.fragment.profile.BaseFragment
import com.ixvavan.instazz.fragment.profile.BottomSheetDownloadBannerFragment
import com.ixvavan.instazz.fragment.profile.store.activity.SpecialCategoryActivity
import com.ixvavan.instazz.fragment.profile.store.model.Category
import com.ixvavan.instazz.fragment.profile.store.model.Item
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.makeramen.roundedimageview.RoundedImageView

import de.greenrobot.event.EventBus

import java.io.File
import java.util.ArrayList

class PhotoFragment : BaseFragment() {
    private var itemWidth: Double = 0.0
    /**
     * Base URL prefix; the image, icon and zip links are all built by appending suburl, a
     * separator and a name to it.
     */
    private var url: String = ""
    private var position: Int = 0
    /**
     * Set only inside the arguments block; if arguments are null, reading it in onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var resultList: Item
    private var image: RoundedImageView? = null
    private var mContext: Context? = null
    /**
     * Every category, searched by id when a collection or item banner is tapped.
     */
    private var list: ArrayList<Category>? = null
    /**
     * Its categoryType picks the branch taken on a tap.
     */
    private var sticker: StrikerCategory? = null

    companion object {
        fun newInstance(): PhotoFragment {
            return PhotoFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keys match those written by PhotoFragmentPagerAdapter.getItem.
        arguments?.let {
            position = it.getInt(Constant.POS, 0)
            itemWidth = it.getDouble(Constant.WIDTH)
            // The `!!` throws NullPointerException when the URL key is missing.
            url = it.getString(Constant.URL)!!
            // Unchecked casts; a missing key or a value of another type throws here.
            resultList = it.getSerializable(Constant.DATA) as Item
            list = it.getSerializable(Constant.RESULT) as ArrayList<Category>
            sticker = it.getSerializable(Constant.CATEGORY_TYPE) as StrikerCategory
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.ixvavan.instazz.R.layout.item_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the host activity as context; if it is null, no image is loaded and no click
        // handler is set.
        mContext = activity
        image = view.findViewById(com.picfy.indigrid.R.id.ivImage)

        mContext?.let { mContext ->

            val link = url + resultList.suburl + File.separator + resultList.categoryImage + Constant.JPEG

            // Links are joined from parts: with url "base/", suburl "s" and categoryImage "c", the
            // link is "base/s/c" followed by Constant.JPEG, where "/" is File.separator on
            // Android.
            loadImage(mContext, link.isEmptyString(), image!!)

            image?.setOnSafeClickListener {

                // The branches are tested in order and only the first match runs; any other
                // categoryType makes the tap do nothing.
                if (sticker!!.categoryType == Constant.BannerTypePro) {
                    // When isInAppPurchesed is false, this branch does nothing.
                    if (ConstantUtil.isInAppPurchesed) {
                        val intent = Intent(mContext, ProActivity::class.java)
                        mContext.startActivity(intent)
                    }
                } else if (sticker!!.categoryType == Constant.BannerTypeWebPage) {
                    mContext?.let {context->
                        AppUtils.openBrowser(context, sticker!!.categoryUrl.isEmptyString())
                    }
                } else if (sticker!!.categoryType == Constant.BannerTypeCollection) {
                    // Takes the first category whose id equals the banner's categoryId; with no
                    // match, the tap has no effect.
                    val result: Category? = list!!.firstOrNull { it.id == sticker!!.categoryId }
                    result?.let {
                        // Writes the base URL onto the shared Category object before sending it to
                        // SpecialCategoryActivity.
                        it.url = url
                        val intent = Intent(mContext, SpecialCategoryActivity::class.java)
                        intent.putExtra(Constant.RESULT, it)
                        mContext.startActivity(intent)
                    }
                } else if (sticker!!.categoryType == Constant.BannerTypeTemplateCateogry || sticker!!.categoryType == Constant.BannerTypeTemplateOpen) {
                    // Sticky, so a subscriber that registers later still receives ViewPos(1).
                    EventBus.getDefault().postSticky(ViewPos(1))
                } else if (sticker!!.categoryType== Constant.BannerTypeSticker || sticker!!.categoryType == Constant.BannerTypeFilter
                    || sticker!!.categoryType == Constant.BannerTypeBackground || sticker!!.categoryType == Constant.BannerTypeFont
                    || sticker!!.categoryType == Constant.BannerTypeOverlay){

                    var result: Item? = null

                    // First matching item of each category; a later category's match replaces an earlier one
                    list!!.forEach {category->
                        category.items!!.firstOrNull { it.id == sticker!!.categoryId }?.let { result = it }
                    }

                    result?.let {
                        val item = StrikerCategory()
                        // The icon uses categoryName plus "_Full" with the JPEG suffix; the
                        // download link uses the plain categoryName with the ZIP suffix.
                        val icon = "${url}${result!!.suburl}${File.separator}${result!!.categoryName}_Full${Constant.JPEG}"
                        val downloadLink = "${url}${result!!.suburl}${File.separator}${result!!.categoryName}${Constant.ZIP}"
                        item.name = result!!.categoryName
                        item.zipURL = downloadLink
                        item.imageURL = icon
                        item.isGIF = result!!.isGIF
                        item.isColor = result!!.isColor.toString().isEmptyString()
                        item.count = result!!.count.toString().isEmptyString()
                        item.value = result!!.value
                        item.displayName = result!!.displayName
                        item.coinValue = result!!.coinValue
                        item.id = result!!.id.toString()
                        // `it` is the same Item as result.
                        item.suburl = it.suburl
                        item.categoryType = it.type
                        val fragment = BottomSheetDownloadBannerFragment()
                        val bundle = Bundle()
                        // Passes the base URL under the CATEGORY_TYPE key.
                        bundle.putString(Constant.CATEGORY_TYPE, url)
                        bundle.putSerializable(Constant.DATA, item)
                        fragment.arguments = bundle
                        // Assumes the host activity is a FragmentActivity; any other host throws
                        // ClassCastException.
                        fragment.show((mContext as FragmentActivity).supportFragmentManager, fragment.tag)
                        // Posts a sticky event carrying this page's position.
                        EventBus.getDefault().postSticky(BottomSheetSticker(0, position, null, ""))
                    }

                }
            }
        }
    }
}
