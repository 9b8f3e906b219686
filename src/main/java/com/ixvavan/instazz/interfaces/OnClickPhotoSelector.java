/*
 * Listener receiving a list position together with a PhotoGallery bucket.
 */
package com.ixvavan.instazz.interfaces;

import com.ixvavan.instazz.model.PhotoGallery;

public interface OnClickPhotoSelector {
    void onClickPhotoGallery(int position, PhotoGallery folder);
}
