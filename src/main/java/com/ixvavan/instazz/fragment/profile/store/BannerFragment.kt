/*
 * Shows one store banner page in a RecyclerView and handles taps on it according to the banner's
 * categoryType. onCreate unpacks the page's arguments into fields, and onViewCreated wraps the
 * single StrikerCategory in a list for CommanBannerDownloadAdapter. The adapter's click callback
 * reads those fields later. A tap either opens ProActivity, opens a browser, starts
 * SpecialCategoryActivity with a matching Category, posts a sticky ViewPos event, or builds a
 * StrikerCategory and shows BottomSheetDownloadBannerFragment.
 */
package com.ixvavan.instazz.fragment.profile.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.eventbus.BottomSheetSticker
import com.ixvavan.instazz.eventbus.ViewPos
import com.ixvavan.instazz.fragment.profile.BaseFragment
import com.ixvavan.instazz.fragment.profile.BottomSheetDownloadBannerFragment
import com.ixvavan.instazz.fragment.profile.store.activity.SpecialCategoryActivity
import com.ixvavan.instazz.fragment.profile.store.adapter.CommanBannerDownloadAdapter
import com.ixvavan.instazz.fragment.profile.store.model.Category
import com.ixvavan.instazz.fragment.profile.store.model.Item
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil

import de.greenrobot.event.EventBus

import java.io.Serializable

class BannerFragment : BaseFragment() {
    private var itemWidth = 0.0
    private var resultList: Item? = null
    private var list: ArrayList<Category>? = null
    private var url = ""
    private var sticker: StrikerCategory? = null
    private var stickerArrayList: ArrayList<StrikerCategory>? = null
    private var mAdapter: CommanBannerDownloadAdapter? = null
    /**
     * Page index from the pager; it is only forwarded in the BottomSheetSticker event.
     */
    private var position = 0
    private var mActivity: Activity? = null
    private var mContext: Context? = null
    /**
     * The four object arguments are force-unwrapped, so a bundle missing URL, DATA, RESULT or
     * CATEGORY_TYPE throws here. With no bundle at all the fields keep their defaults, and
     * onViewCreated then fails at sticker!!.
     */
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        val arguments = this.arguments
        if (arguments != null) {
            position = arguments.getInt(Constant.POS, 0)
            itemWidth = arguments.getDouble(Constant.WIDTH)
            url = arguments.getString(Constant.URL)!!
            resultList = arguments.getSerializable(Constant.DATA)!! as Item
            list = arguments.getSerializable(Constant.RESULT)!! as ArrayList<Category>
            sticker = arguments.getSerializable(Constant.CATEGORY_TYPE)!! as StrikerCategory
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.item_banner_recycleview, container, false)
        // Both fields hold the host activity, which is null when the fragment is not attached.
        mContext = activity
        mActivity = activity
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stickerArrayList = ArrayList()
        // Without a context the adapter is never created, and the RecyclerView stays without an
        // adapter.
        if (mContext == null) {
            return
        }
        stickerArrayList!!.add(sticker!!)
        mAdapter = CommanBannerDownloadAdapter(mContext!!, mActivity!!, url, stickerArrayList!!, view.findViewById(R.id.rvBanner)) {
            val item = mAdapter!!.getItem(it)
            if (item.categoryType == Constant.BannerTypePro) {
                // A Pro banner starts ProActivity only when ConstantUtil.isInAppPurchesed is true;
                // otherwise the tap has no effect.
                if (ConstantUtil.isInAppPurchesed) {
                    val intent = Intent(mContext!!, ProActivity::class.java)
                    mContext!!.startActivity(intent)
                }
            } else if (item.categoryType == Constant.BannerTypeWebPage) {
                AppUtils.openBrowser(mContext!!, isEmptyString(item.categoryUrl))
            } else if (item.categoryType == Constant.BannerTypeCollection) {
                var result: Category? = null
                // The first Category whose id equals the banner's categoryId is used. If none
                // matches, nothing is launched.
                for (i in list!!.indices) {
                    if (list!![i].id == item.categoryId) {
                        result = list!![i]
                        break
                    }
                }
                if (result != null) {
                    // The base url is copied onto the Category before it is serialized into the
                    // intent extra.
                    result.url = url
                    val intent = Intent(mContext!!, SpecialCategoryActivity::class.java)
                    intent.putExtra(Constant.RESULT, result as Serializable)
                    mContext!!.startActivity(intent)
                }
            } else if (item.categoryType == Constant.BannerTypeTemplateCateogry || item.categoryType == Constant.BannerTypeTemplateOpen) {
                // Template banners only post a sticky ViewPos(1). Because it is sticky, a
                // subscriber that registers later still receives it.
                EventBus.getDefault().postSticky(ViewPos(1))
            } else if (item.categoryType == Constant.BannerTypeSticker || item.categoryType == Constant.BannerTypeFilter || item.categoryType == Constant.BannerTypeBackground || item.categoryType == Constant.BannerTypeFont || item.categoryType == Constant.BannerTypeOverlay) {
                var result: Item? = null
                var i = 0
                // The break leaves only the inner loop, so scanning goes on through later
                // categories and a later Item with the same id replaces an earlier one. Every
                // category's items must be non-null, or this throws.
                while (i < list!!.size) {
                    for (j in list!![i].items!!.indices) {
                        if (list!![i].items!![j].id == item.categoryId) {
                            result = list!![i].items!![j]
                            break
                        }
                    }
                    i++
                }
                if (result != null) {
                    val stickerModel = StrikerCategory()

                    // With url "base/", suburl "s" and categoryName "c", the image path is
                    // "base/s/c_Full" followed by Constant.JPEG. The zip path is "base/s/c"
                    // followed by Constant.ZIP.
                    val url_full = url + result.suburl + "/" + result.categoryName + "_Full" + Constant.JPEG
                    val zipURL = url + result.suburl + "/" + result.categoryName + Constant.ZIP
                    stickerModel.name = result.categoryName
                    stickerModel.zipURL = zipURL
                    stickerModel.imageURL = url_full
                    stickerModel.isGIF = result.isGIF
                    // isColor and count are turned into strings and passed through isEmptyString
                    // before being stored.
                    stickerModel.isColor = isEmptyString(result.isColor.toString())
                    stickerModel.count = isEmptyString(result.count.toString())
                    stickerModel.value = result.value
                    stickerModel.displayName = result.displayName
                    stickerModel.coinValue = result.coinValue
                    stickerModel.id = result.id.toString()
                    stickerModel.suburl = result.suburl
                    stickerModel.categoryType = result.type
                    val fragment = BottomSheetDownloadBannerFragment()
                    val bundle = Bundle()
                    bundle.putString(Constant.CATEGORY_TYPE, url.toString())
                    bundle.putSerializable(Constant.DATA, stickerModel as Serializable)
                    fragment.arguments = bundle
                    // The cast requires the host context to be a FragmentActivity, or it throws
                    // ClassCastException.
                    fragment.show((mContext as FragmentActivity).supportFragmentManager, fragment.tag)
                    // The sticky event carries this page's position for whoever listens for
                    // BottomSheetSticker.
                    EventBus.getDefault().postSticky(BottomSheetSticker(0, position, null, ""))
                }
            }
        }
       view.findViewById<RecyclerView>(R.id.rvBanner).apply {  adapter = 
           mAdapter
       }
    }

    companion object {
        fun newInstance(): BannerFragment {
            return BannerFragment()
        }
    }
}
