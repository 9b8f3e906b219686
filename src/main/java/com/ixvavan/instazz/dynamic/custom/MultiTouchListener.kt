/*
 * Moves and zooms a template slot's ImageView by changing its translation and scale properties.
 * Each touch event goes first to the scale detector, then to the tap detector, then to the drag
 * step. The drag step pans only when one pointer is down and no pinch is running. lastX/lastY hold
 * the previous raw screen point, and NaN in lastX means the next move must re-anchor.
 */
package com.ixvavan.instazz.dynamic.custom

import android.app.Activity
import android.content.Intent
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import com.ixvavan.instazz.activities.photoselection.SingleselectActivity
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.utilities.Constant

/**
 * A template slot's photo: one finger pans it, two zoom it. A tap on a slot with no photo yet opens the
 * photo picker (request 204, Constant.POS = pos); on a filled slot it reports onClick.click(pos, view).
 */
class MultiTouchListener(
    private val activity: Activity,
    private val imageView: ImageView,
    host: OnItemClick,
    private val pos: Int,
    private val onClick: OnItemClick
) : View.OnTouchListener {
    private var lastX = 0f
    private var lastY = 0f

    /**
     * The scale has no limits: starting from 1.0, factors of 1.2 then 1.5 give 1.8. scaleY copies
     * scaleX so the photo keeps its aspect ratio.
     */
    private val scaleDetector = ScaleGestureDetector(activity, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            imageView.scaleX *= detector.scaleFactor
            imageView.scaleY = imageView.scaleX
            return true
        }
    })

    private val tapDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (imageView.drawable == null) {
                activity.startActivityForResult(Intent(activity, SingleselectActivity::class.java).putExtra(Constant.POS, pos), 204)
            } else {
                onClick.click(pos, imageView)
            }
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        tapDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
            }
            // Lifting one of two fingers clears the anchor. Without this, the remaining finger's
            // first move would jump by the distance between the two fingers.
            MotionEvent.ACTION_POINTER_UP -> lastX = Float.NaN
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                if (lastX.isNaN()) {
                    lastX = event.rawX
                    lastY = event.rawY
                }
                // Raw screen coordinates are used because event.x is relative to the view, and the
                // view itself moves while it is dragged.
                imageView.translationX += event.rawX - lastX
                imageView.translationY += event.rawY - lastY
                lastX = event.rawX
                lastY = event.rawY
            }
        }
        return true
    }
}
