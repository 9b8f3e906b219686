/*
 * Puts the same spacing on every side of every RecyclerView item, read once from a dimension
 * resource.
 */
package com.ixvavan.instazz.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The same spacing around every grid cell. */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int offset;

    public ItemOffsetDecoration(Context context, @DimenRes int offsetId) {
        // Resolved to whole pixels once, at construction.
        offset = context.getResources().getDimensionPixelSize(offsetId);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Every side gets the offset, so neighbouring items end up two offsets apart.
        outRect.set(offset, offset, offset, offset);
    }
}
