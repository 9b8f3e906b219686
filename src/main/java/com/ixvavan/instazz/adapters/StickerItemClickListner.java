package com.ixvavan.instazz.adapters;

/** A tap on sticker i of a pack's grid. */
public interface StickerItemClickListner {
    void onStickerItemClickListnear(int i);
}
