package com.ixvavan.instazz.custom

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.ixvavan.instazz.activities.photoeditor.PicfyPhotoEditActivity

/**
 * One cell of the collage: draws its photo filling the cell (centre-crop), zoomed, rotated and
 * flipped, with rounded corners and an optional shadow, framed while it is the editor's ACTIVE cell;
 * a tap reports the cell to the listener.
 */
class PhotoMagicView(context: Context) : View(context) {

    interface objSelectionListener {
        fun onObjSelected(objType: Int, objNo: Int)
        fun onsingalclikSelected(objNo: Int)
    }

    /** The photo and its transform. */
    class MagicImage {
        var bitmap: Bitmap? = null
        var angle = 0f
        var hFlip = false
        var vFlip = false
    }

    @JvmField
    var mImage = MagicImage()
    var bitmapCode = 0
    var shadow = false
    /** The zoom on the bar's scale: maxScalePosition (bar 100) is the photo fitted to the cell, less shrinks it. */
    val maxScalePosition = 3f
    var scaleXPosition = maxScalePosition

    private var listener: objSelectionListener? = null
    private var cornerRadius = 0f
    private var viewWidth = 0
    private var viewHeight = 0
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun setId(id: Int) {
        super.setId(id)
        bitmapCode = id
    }

    fun setEventListener(l: objSelectionListener) {
        listener = l
    }

    fun borderColorPaint(context: Context) {
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = Color.parseColor("#1E88E5")
        borderPaint.strokeWidth = 3 * context.resources.displayMetrics.density
        shadowPaint.style = Paint.Style.STROKE
        shadowPaint.color = Color.argb(110, 0, 0, 0)
        shadowPaint.strokeWidth = 6 * context.resources.displayMetrics.density
    }

    /** A new photo in the cell: transform and zoom start over. */
    fun addImage(bitmap: Bitmap?, res: Resources, mode: Int) {
        mImage = MagicImage().also { it.bitmap = bitmap }
        scaleXPosition = maxScalePosition
        invalidate()
    }

    /** Another photo in the cell (swap, crop, replace): transform and zoom start over. */
    fun replaceImage(bitmap: Bitmap?, res: Resources) {
        addImage(bitmap, res, 1)
    }

    /** The same photo redrawn (a filter result): rotation, flips and zoom are kept. */
    fun replaceDrawable(bitmap: Bitmap?, res: Resources) {
        mImage.bitmap = bitmap
        invalidate()
    }

    fun ReInitView(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        invalidate()
    }

    fun setCornerRadius(radius: Int) {
        cornerRadius = radius * resources.displayMetrics.density
        invalidate()
    }

    /** Zoom from the 0..100 bar: 100 is maxScalePosition, the fitted photo. */
    fun setScalePosition(progress: Int) {
        scaleXPosition = progress * maxScalePosition / 100
        invalidate()
    }

    fun HFlip() {
        mImage.hFlip = !mImage.hFlip
        invalidate()
    }

    fun VFlip() {
        mImage.vFlip = !mImage.vFlip
        invalidate()
    }

    fun rotateImage() {
        mImage.angle = (mImage.angle + 90f) % 360f
        invalidate()
    }

    fun setSHADOW() {
        shadow = !shadow
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = (if (width > 0) width else viewWidth).toFloat()
        val h = (if (height > 0) height else viewHeight).toFloat()
        val clip = Path().apply { addRoundRect(RectF(0f, 0f, w, h), cornerRadius, cornerRadius, Path.Direction.CW) }
        canvas.save()
        canvas.clipPath(clip)
        canvas.drawColor(Color.WHITE)
        val bitmap = mImage.bitmap
        if (bitmap != null) {
            val turned = mImage.angle == 90f || mImage.angle == 270f
            val bw = if (turned) bitmap.height else bitmap.width
            val bh = if (turned) bitmap.width else bitmap.height
            val s = Math.max(w / bw, h / bh) * scaleXPosition / maxScalePosition
            val m = Matrix()
            m.postTranslate(-bitmap.width / 2f, -bitmap.height / 2f)
            m.postRotate(mImage.angle)
            m.postScale(if (mImage.hFlip) -s else s, if (mImage.vFlip) -s else s)
            m.postTranslate(w / 2, h / 2)
            canvas.drawBitmap(bitmap, m, bitmapPaint)
        }
        if (shadow) canvas.drawPath(clip, shadowPaint)
        if (id == PicfyPhotoEditActivity.ACTIVE) canvas.drawPath(clip, borderPaint)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            listener?.onObjSelected(1, id)
            listener?.onsingalclikSelected(id)
        }
        return true
    }
}
