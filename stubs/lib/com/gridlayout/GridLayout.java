package com.gridlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for com.gridlayout.GridLayout, the project's unpublished copy of android.widget.GridLayout
 * that makes notifyChildVisibilityChanged() public. Only the members the collage editor calls.
 */
public class GridLayout extends android.widget.GridLayout {

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Spec spec(int start, int size) {
        return android.widget.GridLayout.spec(start, size);
    }

    /** Lays the children out again after their cells or visibility changed. */
    public void notifyChildVisibilityChanged() {
        requestLayout();
        invalidate();
    }

    public static class LayoutParams extends android.widget.GridLayout.LayoutParams {
        public LayoutParams() {
            super();
        }
    }
}
