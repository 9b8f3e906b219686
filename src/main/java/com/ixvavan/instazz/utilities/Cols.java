package com.ixvavan.instazz.utilities;

import android.graphics.Color;

/** The colour swatches of the editor (text, sticker tint, background). */
public class Cols {
    public static final String[] COLORS = {"#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#3F51B5",
            "#2196F3", "#00BCD4", "#009688", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548", "#9E9E9E"};

    public static int getColorCode(String name) {
        return Color.parseColor(name);
    }
}
