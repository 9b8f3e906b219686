/*
 * A singleton function over a View whose invoke does nothing with it.
 */
package com.ixvavan.instazz.activities.photoeditor

import android.view.View

internal object PicfyPhotoEditActivityInitTextViews14 : Function1<View, Unit> {
    override fun invoke(view: View) {
    }

}
