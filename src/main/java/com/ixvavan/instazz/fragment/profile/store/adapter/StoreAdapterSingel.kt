/*
 * Binds one store row per Category in a RecyclerView. Each row shows the category's name and
 * more-title, and fills its nested list with a SpecialItemAdapter when a StoreListing whose index
 * equals the row position holds stickers. Tapping a sticker builds its full-image address from
 * url, opens BottomSheetDownloadBannerFragment with that sticker and posts a sticky
 * BottomSheetSticker event carrying the row position. Tapping the view-all text stores url on the
 * category and opens one of two activities chosen by its type.
 */
package com.ixvavan.instazz.fragment.profile.store.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.ixvavan.instazz.R
import com.ixvavan.instazz.eventbus.BottomSheetSticker
import com.ixvavan.instazz.fragment.profile.BottomSheetDownloadBannerFragment
import com.ixvavan.instazz.fragment.profile.store.activity.SpecialCategoryActivity
import com.ixvavan.instazz.fragment.profile.store.activity.StickerDownloadActivity
import com.ixvavan.instazz.fragment.profile.store.model.Category
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.model.StoreListing
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.util.SafeClickListener
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.utilities.Constant

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.list_item.view.*

import java.io.File
import java.io.Serializable

class StoreAdapterSingel(val mContext : Context, private val mActivity: Activity,
                         val url : String,
                         private val list: ArrayList<Category>, private val storeListing: ArrayList<StoreListing>,
                         private val itemWidthSection: Int) :
    RecyclerView.Adapter<StoreAdapterSingel.MyViewHolder>() {

    class MyViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView) {
    }

    /**
     * Using the position as the view type gives each row its own type, so a holder is only
     * recycled into the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false))
    }

    /**
     * The row count comes from list alone; storeListing is only searched by index and may hold
     * fewer entries.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val categoryData: Category = list[position]
        holder.itemView.tvStoreName.text = categoryData.name.isEmptyString()
        holder.itemView.tvViewAll.text = categoryData.moreTitle.isEmptyString()
        // The cards are the listing made for this row (index); categories with no items have none
        val listing = storeListing.firstOrNull { it.index == position }
        if (listing != null){

            if (listing.sticker.size>0){
                // The variable is declared before the adapter is built so the click callback can
                // read items back through getValue; it is assigned before any click can arrive.
                var adapter: SpecialItemAdapter? = null
                adapter =  SpecialItemAdapter(mContext, mActivity, listing.sticker, itemWidthSection, object : onItemClick {
                    override fun click(index: Int) {
                        val sticker: StrikerCategory = adapter!!.getValue(index)
                        // For example, with url "base/", suburl "cats" and name "tom", this gives
                        // "base/cats/tom_Full" followed by Constant.JPEG.
                        sticker.imageURL = url + sticker.suburl + File.separator + sticker.name + "_Full" + Constant.JPEG
                        val bottomSheetDialogFragment = BottomSheetDownloadBannerFragment()
                        val bundle =  Bundle()
                        bundle.putString(Constant.CATEGORY_TYPE,url)
                        bundle.putSerializable(Constant.DATA, sticker)
                        bottomSheetDialogFragment.arguments = bundle
                        // The cast requires mContext to be a FragmentActivity; any other context
                        // throws here.
                        bottomSheetDialogFragment.show((mContext as FragmentActivity).supportFragmentManager, bottomSheetDialogFragment.tag)
                        // The event is sticky, so a subscriber that registers after this post
                        // still receives it.
                        EventBus.getDefault().postSticky(BottomSheetSticker(0, position, null, ""))
                    }
                })
                holder.itemView.rvStoreList.adapter=adapter
            }
        }

        holder.itemView.tvViewAll.setOnSafeClickListener {
            // This changes the shared Category in list, so the url stays on it after the new
            // activity is opened.
            categoryData.url=url
            // Type 101 opens SpecialCategoryActivity and every other type opens
            // StickerDownloadActivity; both receive the category under Constant.RESULT.
            if(categoryData.type!=101) {
                val intent = Intent(mContext, StickerDownloadActivity::class.java)
                intent.putExtra(Constant.RESULT, categoryData as Serializable?)
                mContext.startActivity(intent, null)
            }else{
                val intent = Intent(mContext, SpecialCategoryActivity::class.java)
                intent.putExtra(Constant.RESULT, categoryData as Serializable?)
                mContext.startActivity(intent, null)
            }
        }
    }
    /**
     * Wraps the lambda in a SafeClickListener before setting it on the view.
     */
    fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    fun setMessage(message: String?) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
    }


}
