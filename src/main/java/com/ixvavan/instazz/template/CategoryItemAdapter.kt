package com.ixvavan.instazz.template

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/** The templates found by a search: a TemplateItemAdapter whose listener is set after it is built. */
class CategoryItemAdapter(context: Context, imageUrl: String, fontUrl: String, recyclerView: RecyclerView) :
    TemplateItemAdapter(context, imageUrl, fontUrl, recyclerView, null) {

    interface onItemClick : TemplateItemAdapter.onItemClick

    fun setListner(listener: onItemClick) {
        this.listener = listener
    }
}
