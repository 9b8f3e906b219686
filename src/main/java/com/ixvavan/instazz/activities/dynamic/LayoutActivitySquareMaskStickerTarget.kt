package com.ixvavan.instazz.activities.dynamic

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvavan.instazz.R
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.ProgressDialog

/**
 * Glide target that adds the loaded bitmap as a sticker. It closes the progress dialog both on
 * success and when the load is cleared.
 */
class LayoutActivitySquareMaskStickerTarget internal constructor(private val activity: LayoutActivitySquareMask, private val task: LayoutActivitySquareMask.ImageCompressionAsyncTask) : CustomTarget<Bitmap>() { override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
    // The bitmap is resized to 200 by 200 before it is wrapped as a drawable.
    val finalBitmap = AppUtils.resizeBitmap(task.mContext, bitmap, 200, 200)
    val drawable = BitmapDrawable(activity.resources, finalBitmap)
    activity.findViewById<StickerView>(R.id.sticker_view).addSticker(DrawableSticker(drawable), 0)
    activity.findViewById<StickerView>(R.id.sticker_view).setShowBorder(true)
    activity.findViewById<StickerView>(R.id.sticker_view).setShowIcons(true)
    // Redraws so the new sticker shows with its border and icons.
    activity.findViewById<StickerView>(R.id.sticker_view).invalidate()
    ProgressDialog.dismiss()
} override fun onLoadCleared(placeholder: Drawable?) { ProgressDialog.dismiss() } }
