/*
 * Renders one page of a sticker pager from the category and position stored in its arguments. A
 * category of type 0 fills a four-column grid. Each tap toggles a sticker in both the adapter's
 * selected positions and the activity's selected-URL list, then asks the activity to refresh. Any
 * other type shows a cover image, a sticker count and a download row that opens a bottom sheet and
 * posts a sticky event. The host activity has to implement SelectedSticker, because it is cast to
 * it on view creation, on tap and on download.
 */
package com.ixvavan.instazz.activities.sticker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixvavan.instazz.R
import com.ixvavan.instazz.adapters.StickerGalleryRecycleAdapter
import com.ixvavan.instazz.adapters.StickerItemClickListner
import com.ixvavan.instazz.custom.ItemOffsetDecoration
import com.ixvavan.instazz.eventbus.BottomSheetSticker
import com.ixvavan.instazz.fragment.profile.BottomSheetDownloadBannerFragment
import com.ixvavan.instazz.interfaces.SelectedSticker
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.WebConstant

import de.greenrobot.event.EventBus

import java.util.Objects

class ScreenSlidePageFragmentSticker : Fragment() {
    /**
     * Created only for a type 0 category with a non-empty URL list; it stays null otherwise, which
     * the tap listener checks before doing anything.
     */
    private var adapter: StickerGalleryRecycleAdapter? =null
    private var strikerGallery: RecyclerView? =null
    private var ivSticker: ImageView? =null
    private  var lnSticker: LinearLayout? =null
    private  var lnDownload: LinearLayout? =null
    private  var tvId: TextView? =null
    private  var tvDownload: TextView? =null
    private  var mysticker: StrikerCategory? =null
    /**
     * Page index read from the arguments and sent in the sticky download event.
     */
    private var pos:Int=0
    /**
     * Replaced in onViewCreated by the activity's selectedSticker list; the tap listener adds and
     * removes stripped URLs in whatever list that returns.
     */
    private var selectedStrings: MutableList<String> = ArrayList<String>()
    private val requestOptions = RequestOptions()
        .placeholder(R.drawable.instazzthumb_3x)
    private var dividerItemDecoration: RecyclerView.ItemDecoration? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gridsticker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        strikerGallery = view.findViewById(R.id.recycler_viewsticker)
        ivSticker = view.findViewById(R.id.ivImageSticker)
        lnSticker = view.findViewById(R.id.lnSticker)
        lnDownload = view.findViewById(R.id.lnDownload)
        tvId = view.findViewById(R.id.tvID)
        tvDownload = view.findViewById(R.id.tvDownLoad)
        // requireArguments throws unless arguments were set, as newInstance does; a missing
        // category comes back null and leaves the page empty.
        mysticker = requireArguments().getSerializable(Constant.DATA) as StrikerCategory?
        pos = requireArguments().getInt(Constant.POS)



        if (mysticker!=null) {
            // Type 0 selects the grid layout; every other value selects the single
            // cover-and-download layout.
            if (mysticker!!.getType() == 0) {
                strikerGallery!!.setVisibility(View.VISIBLE)
                lnSticker!!.setVisibility(View.GONE)
                val mLayoutManager = GridLayoutManager(getContext(), 4)
                strikerGallery!!.setLayoutManager(mLayoutManager)
                strikerGallery!!.setItemAnimator(DefaultItemAnimator())

                dividerItemDecoration = ItemOffsetDecoration(
                    Objects.requireNonNull(getContext()),
                    R.dimen.item_offset
                )
                strikerGallery!!.addItemDecoration(dividerItemDecoration!!)
                selectedStrings = (Objects.requireNonNull(getActivity()) as SelectedSticker)!!.selectedSticker
                if (mysticker!!.urlObjaryList != null) {
                    // With a null or empty list no adapter is set, so the grid shows nothing and
                    // no taps reach the listener.
                    if (mysticker!!.urlObjaryList.size > 0) {
                        adapter = StickerGalleryRecycleAdapter(
                            getActivity() as Context,
                            mysticker!!.urlObjaryList, stickerItemClickListner, mysticker!!.isColor
                        )
                        strikerGallery!!.setAdapter(adapter)
                        adapter!!.notifyDataSetChanged()
                    }
                }
            } else {
                strikerGallery!!.setVisibility(View.GONE)
                lnSticker!!.setVisibility(View.VISIBLE)
                if (mysticker != null) {
                    tvId!!.setText(isEmptyString(mysticker!!.count) + " Stickers" + "")
                    Glide.with(this).setDefaultRequestOptions(requestOptions).load(mysticker!!.suburl)
                        .into(ivSticker!!)
                }

                // On download, the activity is told the category id, the bottom sheet opens with
                // the data URL and the category, and then the event is posted.
                lnDownload!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        (Objects.requireNonNull(getActivity()) as SelectedSticker)?.updateposition(
                            mysticker!!.id
                        )
                        // Set before the category goes into the bundle, so the sheet receives
                        // suburl as the image URL.
                        mysticker!!.setImageURL(mysticker!!.suburl)
                        val addPhotoBottomDialogFragment =
                            BottomSheetDownloadBannerFragment()
                        val bundle = Bundle()
                        bundle.putString(
                            Constant.CATEGORY_TYPE,
                            WebConstant.getDataUrl()
                        )
                        bundle.putSerializable(Constant.DATA, mysticker)
                        addPhotoBottomDialogFragment.arguments = bundle
                        addPhotoBottomDialogFragment.show(
                            getActivity()?.getSupportFragmentManager()!!,
                            addPhotoBottomDialogFragment.getTag()
                        )
                        // A sticky post keeps the latest BottomSheetSticker so a subscriber that
                        // registers afterwards still receives it; it carries this page's pos.
                        EventBus.getDefault()
                            .postSticky(BottomSheetSticker(0, pos, null, ""))
                    }
                })



            }
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(mysticker: StrikerCategory?,pos:Int): Fragment {
            // The category and position travel in the arguments, so a recreated page keeps them.
            return ScreenSlidePageFragmentSticker().apply {
                arguments = Bundle().apply {
                    putSerializable(Constant.DATA, mysticker)
                    putInt(Constant.POS, pos)
                }
            }
        }
    }

    /**
     * Initialized when the fragment is constructed, even though it is declared last, so it is
     * already non-null when onViewCreated hands it to the adapter.
     */
    private val stickerItemClickListner: StickerItemClickListner = object :
        StickerItemClickListner {
        override fun onStickerItemClickListnear(i: Int) {
            if (adapter != null && adapter!!.itemCount > 0 ) {
                // main URL of the tapped sticker without its first 7 characters
                val url: String = mysticker?.urlObjaryList!!.get(i).mainUrl
                // For a mainUrl of length 20 this keeps characters 7 to 19; a URL shorter than 7
                // characters throws.
                val mUrl = url.substring(7)
                // This local pos shadows the page field; it is the index of tap position i within
                // the selection list, or -1 if i is not selected.
                val pos: Int = adapter?.selectedPositions!!.indexOf(i)
                // Tapping item 3 once adds 3 and its URL, and tapping it again removes both;
                // removeAt takes the found index, not the item position.
                if (pos > -1) {
                    adapter?.selectedPositions!!.removeAt(pos)
                    selectedStrings.remove(mUrl)
                } else {
                    adapter!!.selectedPositions.add(i)
                    selectedStrings.add(mUrl)
                }
                (Objects.requireNonNull(getActivity())as SelectedSticker).updateHappenOnStickerList()
            }
        }


    }


}
