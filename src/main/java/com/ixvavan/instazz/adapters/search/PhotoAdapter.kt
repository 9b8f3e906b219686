/*
 * Feeds a RecyclerView from a mutable list of ResponsePhotoList, where an entry flagged isLoadMore
 * is drawn as a footer row instead of a photo. getItemViewType reads that flag, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder binds only photo rows, loading the thumbnail,
 * passing taps to the OnItemClick listener and opening PreviewActivity on a long press. Paging is
 * driven by the caller: addEmptyModel appends one footer entry, removeModel drops it again, and
 * addModels appends a page and refreshes the whole list. The list handed to the constructor is the
 * same object the adapter mutates, so the caller shares its contents.
 */
package com.ixvavan.instazz.adapters.search

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.preview.PreviewActivity
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.model.search.ResponsePhotoList
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.Constant
import kotlinx.android.synthetic.main.row_photo_list.view.*

class PhotoAdapter(
    private val mContext: Context,
    private val models: MutableList<ResponsePhotoList>, click: OnItemClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Set from the constructor and replaceable through setLisnter; the tap handlers read this
    // field when the tap happens, so a replacement also applies to rows that are already bound.
    private var OnItemClick: OnItemClick
    object VIEW_TYPE {
        val VIEWITEM = 1
        val VIEW_PROG = 2
    }

    init {
        OnItemClick = click
    }

    fun setLisnter(click: OnItemClick) {
        OnItemClick = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any view type other than VIEWITEM gets the footer layout, which carries no data.
        if (viewType == VIEW_TYPE.VIEWITEM) {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.row_photo_list,
                parent, false
            )
            holder = MyViewHolder(view)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.load_footer, parent, false)
            holder = ProgressViewHolder(v)
        }
        return holder
    }

    override fun onBindViewHolder(holder1: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE.VIEWITEM) {
            val item = models[position]
            val thumbnailImage = isEmptyString(item.urls?.thumb)
            loadImage(mContext, thumbnailImage, holder1.itemView.iv_photos)
            holder1.itemView.parentContsraintGrid.setOnClickListener {
                // The position is the one captured at bind time, and the tapped view is passed
                // along with it.
                OnItemClick.click(
                    position,
                    it
                )
            }
            // A long press opens the photo full screen, where it can be downloaded into the editor
            holder1.itemView.parentContsraintGrid.setOnLongClickListener {
                mContext.startActivity(Intent(mContext, PreviewActivity::class.java)
                        .putExtra(Constant.NAME, item.urls?.regular.isEmptyString()).putExtra(Constant.DATA, "true"))
                true
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The isLoadMore flag alone decides the row type, so a footer entry needs no other fields
        // filled in.
        return if (models[position].isLoadMore) VIEW_TYPE.VIEW_PROG else VIEW_TYPE.VIEWITEM
    }

    override fun getItemCount(): Int {
        return models.size
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class ProgressViewHolder(v: View) :
        RecyclerView.ViewHolder(v)

    fun addModels(models: ArrayList<ResponsePhotoList>) {
        this.models.addAll(models)
        notifyDataSetChanged()
    }

    fun addEmptyModel() {
        // Nothing is added to an empty list, and nothing is added when the last entry is already a
        // footer, so repeated calls leave at most one footer at the end.
        if (models.isNotEmpty()) {
            if (!models[models.size - 1].isLoadMore) {
                val m = ResponsePhotoList()
                m.isLoadMore = true
                models.add(m)
                notifyItemInserted(models.size - 1)
            }
        }
    }

    fun clear(){
        models.clear()
    }

    fun getItemPosition(position: Int): ResponsePhotoList{
        return models[position]
    }

    fun removeModel() {
        if (models.isNotEmpty()) {
            if (models[models.size - 1].isLoadMore) {
                models.removeAt(models.size - 1)
                // After removeAt the size equals the removed index; with 5 entries, index 4 goes
                // and notifyItemRemoved gets 4.
                notifyItemRemoved(models.size)
            }
        }
    }

}
