package com.ixvavan.instazz.canvas;

/** A tap on a canvas (aspect ratio) entry, by position. */
public interface CanvasClickInterface {
    void onCanvasItemClick(int pos);
}
