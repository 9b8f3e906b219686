package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for ShimmerRecyclerView (com.cooltechworks:shimmerrecyclerview, not served by a registry): a
 * RecyclerView that shows no shimmer placeholder while loading; the real adapter shows as set.
 */
public class ShimmerRecyclerView extends RecyclerView {

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShimmerAdapter() {
    }

    public void hideShimmerAdapter() {
    }
}
