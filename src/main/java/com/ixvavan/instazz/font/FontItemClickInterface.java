package com.ixvavan.instazz.font;

import android.graphics.Typeface;

/** A font picked in the font panel: its typeface and position. */
public interface FontItemClickInterface {
    void onFontItemListClickListnear(Typeface typeface, int pos);
}
