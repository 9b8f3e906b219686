/*
 * Exercises the photo editor's tool panels one at a time, then reads the result back from views,
 * bitmaps or the text sticker. Each test opens the editor with EditorTestSupport.openEditor, on
 * its solid red PNG or on a picture of the test's own. It then picks a main-menu row by title and
 * clicks panel rows by position. Seek bars are moved either with setProgress alone or through
 * release, which also calls onStopTrackingTouch. Store packs are made by writing a one-colour PNG
 * into a pack folder before the editor opens, and tests then click the rows where those packs are
 * expected. Work that finishes later is awaited with waitFor, which polls the main looper.
 */
package com.ixvavan.instazz.activities.photoeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.text.Layout
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Gallery
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.centre
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.click
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.menu
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.openEditor
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.picture
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.waitFor
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.custom.TouchImageView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.sheet.MyRoundedBottomSheet
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.utilities.Cols
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.warkiz.widget.IndicatorSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The photo editor's canvas, move, shape, filter, frame, background and text jobs on the test's own (red) photo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorJobsTest {

    /**
     * Each call sends one event stamped with the current uptime. The down time of 0 is shared by
     * every call, so successive calls form one gesture.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))

    /** Moves a bar and lets it go, as a finger does. */
    private fun release(bar: IndicatorSeekBar, progress: Float) {
        bar.setProgress(progress)
        // The bar's own listener gets onStopTrackingTouch after the value is set, as when a finger
        // lifts.
        bar.onSeekChangeListener.onStopTrackingTouch(bar)
    }

    /**
     * The adapter builds the view for pos, and performItemClick passes it to the gallery's item
     * click listener, as a tap does.
     */
    private fun Gallery.pick(pos: Int) = performItemClick(adapter.getView(pos, null, this), pos, pos.toLong())

    /** A one-colour PNG in a store pack folder. */
    private fun packFile(dir: String, colour: Int, size: Int = 64) = File(dir, "pack/one.png").apply {
        // The file is dir/pack/one.png. Its folders are created first, so the write has somewhere
        // to go.
        parentFile!!.mkdirs()
        outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun PhotoEditingKotlinActivity.photo() = findViewById<TouchImageView>(R.id.ivImageBackground)

    @Test
    fun theSamePhotoOpenedAndDiscardedThreeTimesStillGoesToAdjustAndMirror() {
        // Three rounds open the same photo, press back, choose Discard in the bottom sheet and
        // then run pause, stop and destroy. A fourth editor must still work afterwards.
        repeat(3) {
            val round = Robolectric.buildActivity(PhotoEditingKotlinActivity::class.java,
                Intent(EditorTestSupport.app, PhotoEditingKotlinActivity::class.java).putExtra(ConstantUtil.CAP_GAL_PATH, picture().path)).setup()
            waitFor { round.get().resizeBitmap != null }
            round.get().onBackPressed()
            EditorTestSupport.idle()
            round.get().supportFragmentManager.fragments.filterIsInstance<MyRoundedBottomSheet>().single()
                .requireView().findViewById<Button>(R.id.btnDiscard).performClick()
            round.pause().stop().destroy()
        }
        val editor = openEditor()
        for (tool in listOf("Adjust", "Mirror")) {
            editor.menu(tool)
            // Adjust and Mirror are started for a result. PICNAME is a file name looked up with
            // getFileStreamPath in the app's files folder, and it must point to a non-empty file.
            // The tool name labels a failing assertion.
            val name = shadowOf(editor).nextStartedActivityForResult.intent.getStringExtra(Constant.PICNAME)!!
            assertTrue(tool, name.isNotEmpty() && EditorTestSupport.app.getFileStreamPath(name).length() > 0)
        }
    }

    @Test
    fun canvasRatioShapesTheDrawingAreaAndTheBarZoomsThePhoto() {
        val editor = openEditor()
        editor.menu("Size")
        editor.click(R.id.listCanvas, 8)   // 16:9
        // Choosing 16:9 must reach the drawing layout as its ConstraintLayout dimensionRatio, and
        // it must switch the photo to CENTER_INSIDE.
        val params = editor.findViewById<View>(R.id.relMainDrawingLayout).layoutParams as ConstraintLayout.LayoutParams
        assertEquals("16:9", params.dimensionRatio)
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, editor.photo().scaleType)
        // Bar progress 5 is expected to zoom the photo to 1.5 on X.
        editor.findViewById<IndicatorSeekBar>(R.id.seekBarCanvas).setProgress(5f)
        assertEquals(1.5f, editor.photo().scaleX, 0.01f)
    }

    @Test
    fun thePhotoMovesWithTheNudgePadAndIsDraggedWithTheGridShown() {
        val editor = openEditor()
        editor.menu("Move")
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.relMove).visibility)
        editor.click(R.id.rvScaleType, 1)   // down
        editor.click(R.id.rvScaleType, 4)   // right
        // One nudge down and one nudge right leave the photo at (10, 10).
        assertEquals(10f to 10f, editor.photo().x to editor.photo().y)
        touch(editor.photo(), MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(editor.photo(), MotionEvent.ACTION_MOVE, 50f, 40f)
        // A drag from (10, 10) to (50, 40) ends with the photo at (50, 40). While the finger is
        // down, the grid shows and tvMeasurement reads the position.
        assertEquals(50f to 40f, editor.photo().x to editor.photo().y)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.ivGrid).visibility)
        assertEquals("x: 50\ny: 40", editor.findViewById<TextView>(R.id.tvMeasurement).text.toString())
        touch(editor.photo(), MotionEvent.ACTION_UP, 50f, 40f)
        // Lifting the finger hides the grid again.
        assertEquals(View.GONE, editor.findViewById<View>(R.id.ivGrid).visibility)
        editor.click(R.id.rvScaleType, 2)   // centre
        // Centre resets the photo to (0, 0).
        assertEquals(0f to 0f, editor.photo().x to editor.photo().y)
        editor.onBackPressed()
        // Back from Move closes the panel and brings back the main menu rather than leaving the
        // editor.
        assertEquals(View.GONE to View.VISIBLE, editor.findViewById<View>(R.id.relMove).visibility to editor.findViewById<View>(R.id.linearMain).visibility)
    }

    @Test
    fun aShapeMasksThePhoto() {
        val editor = openEditor()
        editor.menu("Move")
        editor.click(R.id.rvShapeList, 1)
        // Only a bitmap with alpha counts, so the wait skips the unmasked photo.
        val masked = { (editor.photo().drawable as? BitmapDrawable)?.bitmap?.takeIf { it.hasAlpha() } }
        waitFor { masked()?.getPixel(0, 0) == Color.TRANSPARENT }
        assertEquals(Color.TRANSPARENT, masked()!!.getPixel(0, 0))
        // A transparent corner and a red centre show that the shape cuts away the edges and keeps
        // the middle.
        assertEquals(Color.RED, centre(editor.photo()))
    }

    @Test
    fun aFilterPackLutColoursThePhotoAtTheChosenOpacity() {
        packFile(Constant.FILTER_DIRECTORY, Color.BLUE)   // a LUT turning every colour blue
        val editor = openEditor()
        editor.menu("Filter")
        // Opacity is set to 100 before the filter is chosen, so the first result is the LUT's pure
        // blue.
        release(editor.findViewById(R.id.sbFilterOpacity), 100f)
        editor.click(R.id.rvFilter, 1)
        waitFor { centre(editor.photo()) == Color.BLUE }
        assertEquals(Color.BLUE, centre(editor.photo()))
        release(editor.findViewById(R.id.sbFilterOpacity), 50f)   // half of the LUT over the photo, not over the last result
        waitFor { centre(editor.photo()) != Color.BLUE }
        // Blue at 50% over the original red gives 127 in both red and blue (255 halved, rounded
        // down). Blending over the blue result would have stayed blue.
        assertEquals(Color.rgb(127, 0, 127), centre(editor.photo()))
        editor.click(R.id.rvFilter, 0)   // None
        // None restores the untouched red at once, with no wait.
        assertEquals(Color.RED, centre(editor.photo()))
    }

    @Test
    fun vFlipMirrorsThePhotoTopToBottomWithoutTurningIt() {
        val photo = File(EditorTestSupport.app.cacheDir, "halves.png")
        // The 60x80 picture is red in rows 0–39 and blue in rows 40–79.
        photo.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.RED); for (x in 0 until 60) for (y in 40 until 80) setPixel(x, y, Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // openEditor applies this block after its own extra, so this putExtra replaces the red
        // photo's path.
        val editor = openEditor { putExtra(ConstantUtil.CAP_GAL_PATH, photo.path) }
        editor.menu("Rotate")
        editor.click(R.id.rvRotate, 2)   // V-Flip
        val shown = (editor.photo().drawable as BitmapDrawable).bitmap
        // V-Flip must swap the halves in the bitmap itself, putting blue at the top-left and red
        // at the bottom-left.
        assertEquals(Color.BLUE to Color.RED, shown.getPixel(0, 0) to shown.getPixel(0, shown.height - 1))
        // The view's rotation stays 0, so the flip is not done by turning the view.
        assertEquals(0f, editor.photo().rotation, 0f)
    }

    @Test
    fun aFrameIsLaidOverThePhotoAndNoneRemovesIt() {
        val editor = openEditor()
        editor.menu("Frame")
        editor.click(R.id.rvFrame, 1)
        val frame = editor.findViewById<ImageView>(R.id.imgeframe1)
        // Frame row 1 loads its image into imgeframe1 after the click, so the drawable is awaited.
        waitFor { frame.drawable != null }
        assertEquals(View.VISIBLE, frame.visibility)
        assertNotNull(frame.drawable)
        editor.click(R.id.rvFrame, 0)
        // Row 0 hides the frame as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, frame.visibility)
    }

    @Test
    fun backgroundTakesAColourAPatternOrAnOwnPhoto() {
        // An 8 px green pattern pack and a green filter pack are written before the editor opens.
        packFile(Constant.BACKGROUND_DIRECTORY, Color.GREEN, 8)
        packFile(Constant.FILTER_DIRECTORY, Color.GREEN)
        val editor = openEditor()
        val back = editor.findViewById<PhotoBackImageView>(R.id.ivPhotoBackgroundView)
        editor.menu("Background")
        editor.click(R.id.rvBackground, 2)   // Color
        editor.findViewById<Gallery>(R.id.gallaryBackgroundColor).pick(4)
        assertEquals(Cols.getColorCode(Cols.COLORS[4]), back.backcolor)
        // Gallery item 4 sets backcolor to the code of COLORS[4] and hides the blur view.
        assertEquals(View.GONE, editor.findViewById<View>(R.id.ivBlur).visibility)

        editor.click(R.id.rvBackground, 3)   // the pack's pattern
        // The pattern row tiles the pack's PNG, so the first pixel of tiledImage is green.
        assertEquals(Color.GREEN, back.tiledImage.getPixel(0, 0))
        assertTrue(back.isShown && !editor.findViewById<View>(R.id.ivBlur).isShown)

        editor.click(R.id.rvBackground, 0)   // Blur, of an own photo
        editor.findViewById<View>(R.id.change_background).performClick()
        val started = shadowOf(editor).nextStartedActivityForResult
        // Blur asks for an own photo through a result request with code 204, and the result
        // returns a blue PNG under CAP_GAL_PATH.
        assertEquals(204, started.requestCode)
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra(ConstantUtil.CAP_GAL_PATH, picture(Color.BLUE, name = "back.png").path))
        val blur = editor.findViewById<ImageView>(R.id.ivBlur)
        waitFor { centre(blur)?.let { Color.blue(it) > 200 } == true }
        // The blurred result is checked by channel thresholds rather than exact equality.
        assertTrue(Color.blue(centre(blur)!!) > 200 && Color.red(centre(blur)!!) < 50)

        editor.click(R.id.rvBackground, 1)   // Pixelate, of the own photo
        val blurred = (blur.drawable as BitmapDrawable).bitmap
        release(editor.findViewById(R.id.bgview_blurseekBar), 10f)
        // !== compares identity, so the wait ends once releasing the bar at 10 has produced a new
        // bitmap.
        waitFor { (blur.drawable as BitmapDrawable).bitmap !== blurred }
        // A one-colour photo pixelates to exactly blue.
        assertEquals(Color.BLUE, centre(blur))

        editor.menu("Filter")   // a green LUT at the starting opacity, over the red photo
        editor.click(R.id.rvFilter, 1)
        waitFor { centre(editor.photo()) != Color.RED }
        // At the starting opacity, some green is blended into the red photo: red stays above 150
        // and blue below 50.
        assertTrue(Color.red(centre(editor.photo())!!) > 150 && Color.blue(centre(editor.photo())!!) < 50)
    }

    @Test
    fun aTextTakesFontSizeColourAlignmentOutlineAndShadow() {
        val editor = openEditor()
        editor.menu("Text")
        val dialog = ShadowDialog.getLatestDialog() as BubbleInputDialog
        dialog.editText.setText("Hello")
        (0 until (dialog.editText.parent as ViewGroup).childCount).map { (dialog.editText.parent as ViewGroup).getChildAt(it) }
            .filterIsInstance<Button>().single().performClick()
        // The confirmed text becomes the sticker view's current sticker, which must be a
        // TextSticker.
        val text = editor.findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
        EditorTestSupport.idle()
        val top = { id: Int -> IntArray(2).also { editor.findViewById<View>(id).getLocationInWindow(it) }[1] }
        // top() reads a view's y in the window. The text panel must start at or below the bottom
        // of rvTextMenu, so the two do not overlap.
        assertTrue(top(R.id.lnText) >= top(R.id.rvTextMenu) + editor.findViewById<View>(R.id.rvTextMenu).height)
        editor.click(R.id.rvFont, 2)
        assertEquals(2, text.fontSubPos)
        editor.findViewById<IndicatorSeekBar>(R.id.csTextSizeSeekBar).setProgress(10f)
        // Size bar progress 10 is expected to scale the text sticker by 2.
        assertEquals(2f, text.currentScale, 0.01f)
        editor.findViewById<Gallery>(R.id.gallaryTextColor).pick(4)
        assertEquals(Cols.getColorCode(Cols.COLORS[4]), text.textColor)
        editor.click(R.id.rvAlignment, 2)   // Right
        // Right maps to ALIGN_OPPOSITE, the far edge in a left-to-right layout.
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, text.alignment)
        editor.findViewById<Gallery>(R.id.gallaryTextOutlineColor).pick(5)
        editor.findViewById<IndicatorSeekBar>(R.id.csTextOutlineSize).setProgress(6f)
        // Setting an outline colour and size turns the outline on with the code of COLORS[5] and
        // size 6.
        assertEquals(Triple(true, Cols.getColorCode(Cols.COLORS[5]), 6), Triple(text.isOutlineText, text.outlineColor, text.outlineSize))
        editor.findViewById<Gallery>(R.id.gallaryTextShadowColor).pick(6)
        editor.findViewById<IndicatorSeekBar>(R.id.csTextShadowSetter).setProgress(90f)
        // Shadow colour 6 with bar progress 90 gives a vertical shadow offset of 10.
        assertEquals(Cols.getColorCode(Cols.COLORS[6]) to 10f, text.shadowColor to text.textShadowDy)
    }
}
