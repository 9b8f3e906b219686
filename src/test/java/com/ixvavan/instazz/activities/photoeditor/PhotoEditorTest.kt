/*
 * Robolectric tests that drive the single-photo editor through its own entry points (menu indices,
 * the share button, the back-press sheet, results from the sticker screen) and check what it
 * leaves behind: exported files, result intents, Draft and ImageEditor rows, and a reopened draft.
 * Each test builds a fresh editor with open(), which idles the main looper once; later steps
 * either idle it again or poll with waitFor where work finishes later. The database is reached
 * through SQLiteHelper, so counts only see rows the editor wrote during that test.
 */
package com.ixvavan.instazz.activities.photoeditor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.picture
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.waitFor
import com.ixvavan.instazz.utilities.ConstantUtil
import androidx.constraintlayout.widget.ConstraintLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Button
import com.ixvavan.instazz.activities.share.ShareImageActivity
import com.ixvavan.instazz.activities.sticker.StickerImageActivity
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.sheet.MyRoundedBottomSheet
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.watermark.FullBottomSheetDialogFragment
import com.warkiz.widget.IndicatorSeekBar
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The single-photo editor as its starters open it: a picture path under CAP_GAL_PATH. */
@RunWith(RobolectricTestRunner::class)
class PhotoEditorTest {

    /**
     * Builds an intent carrying the test picture's path under CAP_GAL_PATH, lets the caller add
     * more extras, then runs the activity to resumed. It idles the main looper so that work posted
     * during startup has run before the test sees the activity.
     */
    private fun <T : Activity> open(type: Class<T>, extras: Intent.() -> Unit = {}): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type).putExtra(ConstantUtil.CAP_GAL_PATH, picture().path)
        // Runs after the path is put, so a caller can add extras such as DRAFTID, TYPE or POS, or
        // overwrite the path.
        intent.extras()
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Looks for the adapter position whose bound row title equals tag and passes it to
     * onMainMenuItemClick. Only positions that already have a view holder can match, and first
     * throws NoSuchElementException when none does.
     */
    private fun Activity.menu(tag: String) {
        val list = findViewById<RecyclerView>(R.id.listMainmenu)
        (this as PhotoEditingKotlinActivity).onMainMenuItemClick(
            (0 until list.adapter!!.itemCount).first { list.findViewHolderForAdapterPosition(it)?.itemView?.let { v -> (v.findViewById<android.widget.TextView>(R.id.mainmenu_title)).text == tag } ?: false })
    }

    /**
     * Keeps only the group's direct Button children; buttons nested deeper are not found.
     */
    private fun buttons(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<Button>()

    /**
     * Returns how many rows the query yields; use closes the cursor even if counting throws.
     */
    private fun count(sql: String, vararg args: String) =
        SQLiteHelper(RuntimeEnvironment.getApplication()).readableDatabase.rawQuery(sql, args).use { it.count }

    /**
     * Back press shows exactly one MyRoundedBottomSheet (single fails on zero or several), and its
     * Project button saves. The helper then polls until the editor is finishing, because saving
     * completes after the click returns.
     */
    private fun saveProject(editor: PhotoEditingKotlinActivity) {
        editor.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = editor.supportFragmentManager.fragments.filterIsInstance<MyRoundedBottomSheet>().single()
        sheet.requireView().findViewById<Button>(R.id.btnProject).performClick()
        waitFor { editor.isFinishing }
    }

    /** Two stickers picked together in the sticker screen; returns the sticker layer once both are on it. */
    private fun pickTwoStickers(editor: PhotoEditingKotlinActivity): StickerView {
        // receiveResult below only reaches the editor if item 10 started StickerImageActivity for
        // result, because the result is matched to that request.
        editor.onMainMenuItemClick(10)
        val data = Intent().putStringArrayListExtra(Constant.PICSTICKERPATH, arrayListOf(picture(name = "one.png").path, picture(name = "two.png").path))
        shadowOf(editor).receiveResult(Intent(editor, StickerImageActivity::class.java), Activity.RESULT_OK, data)
        val stickerView = editor.findViewById<StickerView>(R.id.stickerView)
        // The two stickers are placed after the result arrives, so this polls until both are on
        // the layer.
        waitFor { stickerView.allSticker.size == 2 }
        return stickerView
    }

    @Test
    fun exportWritesTheFramedJpegAndOpensTheShareScreen() {
        val editor = open(PhotoEditingKotlinActivity::class.java)
        editor.findViewById<View>(R.id.imageButton_share).performClick()
        val started = shadowOf(editor).nextStartedActivity
        assertEquals(ShareImageActivity::class.java.name, started.component!!.className)
        val saved = File(started.getStringExtra(Constant.PATH)!!)
        assertTrue(saved.length() > 0)
        assertEquals(Constant.FOLDERNAME, saved.parentFile!!.name)
    }

    @Test
    fun fromATemplateTheEditedPhotoIsHandedBack() {
        // TYPE true marks the template case. There, share sets a result instead of opening the
        // share screen, and POS 3 must come back unchanged beside the saved file's path.
        val editor = open(PhotoEditingKotlinActivity::class.java) { putExtra(Constant.TYPE, true); putExtra(Constant.POS, 3) }
        editor.findViewById<View>(R.id.imageButton_share).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertEquals(3, shadowOf(editor).resultIntent.getIntExtra(Constant.POS, 0))
        assertTrue(File(shadowOf(editor).resultIntent.getStringExtra(Constant.PATH)!!).exists())
    }

    @Test
    fun saveProjectWritesTheThumbnailAndRowsAndTheDraftReopens() {
        val editor = open(PhotoEditingKotlinActivity::class.java)
        // Item 13 opens the watermark sheet. The sheet's first child is the text field, and its
        // "Name" button applies the text, which makes ln1 visible.
        editor.onMainMenuItemClick(13)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = editor.supportFragmentManager.fragments.filterIsInstance<FullBottomSheetDialogFragment>().single()
        (sheet.requireView() as ViewGroup).getChildAt(0).let { (it as android.widget.EditText).setText("Ana") }
        buttons(sheet.requireView() as ViewGroup).first { it.text == "Name" }.performClick()
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.ln1).visibility)
        // Records each sticker's four mapped corners before saving, so the reopened draft can be
        // compared point by point.
        val placed = pickTwoStickers(editor).allSticker.map { it.mappedBoundPoints.toList() }
        saveProject(editor)
        val db = SQLiteHelper(editor).readableDatabase
        // Reads the first Draft row; the test expects the save to have written one draft, with a
        // non-empty thumbnail file.
        val (id, thumb) = db.rawQuery("select id, draftThumbPath from Draft", null).use { it.moveToFirst(); it.getInt(0) to it.getString(1) }
        assertTrue(File(thumb).length() > 0)
        assertEquals(1, count("select * from ImageEditor where draftId=? and watermarkPos=1", id.toString()))

        // The draft screen still gets the picture path from open(), plus the saved draft's id
        // under DRAFTID.
        val draft = open(DraftPhotoEditingKotlinActivity::class.java) { putExtra(ConstantUtil.DRAFTID, id) }
        assertEquals(1, draft.imageEditor!!.watermarkPos)
        assertEquals(View.VISIBLE, draft.findViewById<View>(R.id.ln1).visibility)
        val stickers = draft.findViewById<StickerView>(R.id.stickerView).allSticker
        assertEquals(2, stickers.size)
        stickers.forEachIndexed { i, sticker -> // the saved size and place
            sticker.mappedBoundPoints.forEachIndexed { j, v -> assertEquals(placed[i][j], v, 1f) }
        }
        val canvas = draft.findViewById<View>(R.id.relMainDrawingLayout).layoutParams as ConstraintLayout.LayoutParams
        assertEquals("9:16", canvas.dimensionRatio)   // the canvas the editor starts on
    }

    @Test
    fun discardClosesWithoutARow() {
        val editor = open(PhotoEditingKotlinActivity::class.java)
        editor.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = editor.supportFragmentManager.fragments.filterIsInstance<MyRoundedBottomSheet>().single()
        sheet.requireView().findViewById<Button>(R.id.btnDiscard).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.isFinishing)
        assertEquals(0, count("select * from Draft"))
    }

    @Test
    fun textIsAddedThroughTheInputDialogAndRotated() {
        val editor = open(PhotoEditingKotlinActivity::class.java)
        // Item 9 shows a BubbleInputDialog. The only Button beside its edit text confirms, which
        // adds a TextSticker holding the typed text as the current sticker.
        editor.onMainMenuItemClick(9)
        val dialog = ShadowDialog.getLatestDialog() as BubbleInputDialog
        dialog.editText.setText("Hello")
        buttons(dialog.editText.parent as ViewGroup).single().performClick()
        val sticker = editor.findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
        assertEquals("Hello", sticker.text)
        // The rotate seek bar sets the current sticker's angle; 45 on the bar should give 45
        // degrees, within half a degree.
        editor.findViewById<IndicatorSeekBar>(R.id.csTextRotate).setProgress(45f)
        assertEquals(45f, sticker.currentAngle, 0.5f)
    }

    @Test
    fun pickedStickersLieApartAndAreTinted() {
        val editor = open(PhotoEditingKotlinActivity::class.java)
        val stickerView = pickTwoStickers(editor)
        val (below, above) = stickerView.allSticker
        assertFalse(above.contains(below.centerPoint.x, below.centerPoint.y))
        val corner = stickerView.currentSticker.mappedBoundPoints
        // A down-then-up touch on the current sticker's first mapped corner point selects it,
        // which must show the sticker colour panel.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, corner[0], corner[1], 0))
        }
        assertEquals(View.VISIBLE, editor.findViewById<View>(com.picfy.indigrid.R.id.relPhotoStickerColorView).visibility)
        // The opacity bar at 100 must give the current sticker an alpha of 100.
        editor.findViewById<IndicatorSeekBar>(R.id.sbStickerOpacity).setProgress(100f)
        assertEquals(100, stickerView.currentSticker.stickerAplha)
    }

    @Test
    fun rotateTurnsThePhotoAndPixelateFillsTheBackground() {
        val editor = open(PhotoEditingKotlinActivity::class.java)
        val photo = editor.findViewById<View>(R.id.ivImageBackground)
        editor.onMainMenuItemClick(4)
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<RecyclerView>(R.id.rvRotate).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(90f, photo.rotation, 0f)
        // Choosing background 1 makes the editor build resizeBitmap later, so the test polls for
        // it before pixelating. The check below expects the pixelated image in ivBlur to keep
        // resizeBitmap's width.
        editor.backgroundPos = 1
        waitFor { editor.resizeBitmap != null }
        editor.applyPixler()
        waitFor { (editor.findViewById<AppCompatImageView>(R.id.ivBlur).drawable as? BitmapDrawable)?.bitmap?.width == editor.resizeBitmap!!.width }
        assertEquals(editor.resizeBitmap!!.width, (editor.findViewById<AppCompatImageView>(R.id.ivBlur).drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun opensThePhotoOverABlurredCopy() {
        val editor = open(PhotoEditingKotlinActivity::class.java)
        assertNotNull(editor.findViewById<AppCompatImageView>(R.id.ivImageBackground).drawable)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.ivBlur).visibility)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.linearMain).visibility)
    }
}
