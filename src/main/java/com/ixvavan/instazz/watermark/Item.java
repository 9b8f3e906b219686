package com.ixvavan.instazz.watermark;

/** One entry of the watermark sheet: 0-3 are the name layouts, 4 on the picture watermarks. */
public class Item {
    private final int drawableResource;

    public Item(int drawableResource) {
        this.drawableResource = drawableResource;
    }

    public int getDrawableResource() {
        return drawableResource;
    }
}
