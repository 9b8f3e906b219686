package com.ixvavan.instazz.util

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the grid is scrolled to within [visibleThreshold] items of its end; the page
 * passed counts the calls (1, 2, ...). The host adds one loading row at each call, which is not new data.
 */
abstract class EndlessRecyclerViewScrollListener(private val layoutManager: GridLayoutManager) : RecyclerView.OnScrollListener() {
    private val visibleThreshold = 5 * layoutManager.spanCount
    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = true

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        myScrolled(dy)
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (totalItemCount < previousTotalItemCount) {
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) loading = true
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            loading = true
            previousTotalItemCount = totalItemCount + 1
            val page = ++currentPage
            // posted: the host changes the list, which RecyclerView forbids during a layout's scroll callback
            view.post { onLoadMore(page, totalItemCount, view) }
        }
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    abstract fun myScrolled(dy: Int)
}
