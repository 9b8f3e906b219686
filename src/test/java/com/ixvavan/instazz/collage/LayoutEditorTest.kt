/*
 * Drives the collage editor activity under Robolectric, one scenario per test, on photos written
 * by TestPhotos. open builds the activity from an intent carrying the photo paths, the layout
 * style and the premium flag, then runs the main looper so setup work posted with a delay has
 * finished. The other helpers act on that editor and idle the looper after each step, so its
 * handlers have run before the assertions. Slot photos are checked as their width scaled to a
 * height of 30, which stays at the source width whatever scale the editor draws at. TestPhotos
 * rows are cleared after each test, and AsyncTasks run inline on the calling thread.
 */
package com.ixvavan.instazz.collage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.gridlayout.GridLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.crop.CropActivity
import com.ixvavan.instazz.activities.editeffect.PhotoEditEffectActivity
import com.ixvavan.instazz.activities.home.CreateFlow
import com.ixvavan.instazz.activities.photoeditor.PicfyPhotoEditActivity
import com.ixvavan.instazz.activities.photoselection.SingleselectActivity
import com.ixvavan.instazz.activities.share.ShareImageActivity
import com.ixvavan.instazz.activities.sticker.StickerImageActivity
import com.ixvavan.instazz.custom.PhotoForeImageView
import com.ixvavan.instazz.custom.PhotoMagicView
import com.ixvavan.instazz.eventbus.Close
import com.ixvavan.instazz.eventbus.Discard
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.warkiz.widget.IndicatorSeekBar
import de.greenrobot.event.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import java.util.concurrent.TimeUnit

/** The layout (collage) editor, one short test a job, on the test's own photos. */
@RunWith(RobolectricTestRunner::class)
class LayoutEditorTest {

    /**
     * Replaced by each call to open, so a test that calls open twice works on the second editor
     * from then on.
     */
    private lateinit var editor: PicfyPhotoEditActivity
    /**
     * The paths the current editor was opened with.
     */
    private lateinit var photos: List<String>

    /**
     * Each AsyncTask runs at once on the thread that executes it, so background loading has
     * finished before the next line of the test.
     */
    @Before
    fun runTasksInline() = ShadowPausedAsyncTask.overrideExecutor { it.run() }

    /**
     * Empties the shared photo rows so ids, file names and query results of one test do not carry
     * into the next.
     */
    @After
    fun clear() = TestPhotos.rows.clear()

    /**
     * Runs every task queued on the paused main looper that is due now, without advancing the
     * clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The editor on [count] new photos (or [picks]) in free layout [style] (or premium). */
    private fun open(count: Int, style: Int, premium: Boolean = false, picks: List<String> = TestPhotos.write(count)) {
        // picks defaults to freshly written photos, so count is ignored when a caller passes its
        // own list.
        photos = picks
        val intent = Intent().putStringArrayListExtra("picjointimg", ArrayList(photos))
                .putExtra("SelectedId", style).putExtra("Premium", premium)
        // setup takes the activity through create, start and resume before it is returned.
        editor = Robolectric.buildActivity(PicfyPhotoEditActivity::class.java, intent).setup().get()
        // Advances the clock by 200 ms so posts delayed during setup run, then idle runs anything
        // those posts queued.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        idle()
    }

    /**
     * Slots are read as the grid's children in order, so index i is the i-th slot of the chosen
     * layout.
     */
    private fun cell(i: Int) = editor.findViewById<GridLayout>(R.id.glParent).getChildAt(i) as PhotoMagicView

    /**
     * Sends only an ACTION_UP at (5, 5) in slot coordinates, with down time equal to event time;
     * no ACTION_DOWN comes before it.
     */
    private fun tapCell(i: Int) {
        val t = SystemClock.uptimeMillis()
        cell(i).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle()
    }

    /**
     * Returns performClick's result after idling, so a caller can ignore it or check that a
     * listener ran.
     */
    private fun click(id: Int) = editor.findViewById<View>(id).performClick().also { idle() }

    /**
     * Taps the given row of the main menu; callers treat the returned value as the Intent that row
     * started, where it starts one.
     */
    private fun menu(position: Int) = CreateFlow.tap(editor, R.id.listMainmenu, position)

    private fun seek(id: Int, progress: Float) = editor.findViewById<IndicatorSeekBar>(id).run {
        setProgress(progress)
        // Calls the stop-tracking callback directly after setting the progress, as the end of a
        // drag would, so the editor's release handling runs.
        onSeekChangeListener.onStopTrackingTouch(this)
        idle()
    }

    /**
     * Requests a fresh layout of the whole window and lets 100 ms pass, so measure and layout have
     * run and sizes and window positions are real.
     */
    private fun layOut() {
        editor.window.decorView.requestLayout()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun shown(id: Int) = editor.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Delivers a RESULT_OK reply for the given request intent, as a finished picker or crop screen
     * would.
     */
    private fun result(request: Intent, data: Intent) {
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, data)
        idle()
    }

    @Test
    fun collageLaidOutFromTheChosenStyle() {
        // Style 1 with two photos: the grid must hold one slot per photo, each with a decoded
        // bitmap.
        open(2, 1)
        assertEquals(2, editor.findViewById<GridLayout>(R.id.glParent).childCount)
        assertTrue(cell(1).mImage.bitmap != null)
        // a premium shape layout holds one photo under its mask
        open(1, 8, premium = true)
        assertEquals(1, editor.findViewById<GridLayout>(R.id.glParent).childCount)
        assertTrue(shown(R.id.ivPhotoForegroundView))
        // the mask's surround is coloured from the start
        assertNotNull(editor.findViewById<PhotoForeImageView>(R.id.ivPhotoForegroundView).backcolor)
    }

    @Test
    fun panelsLeaveTheCollageInView() {
        // Style 11 with three photos; each panel must start below the top third of the collage, so
        // most of the collage stays visible above it.
        open(3, 11)
        val collage = editor.findViewById<View>(R.id.flMainDrawingView)
        // Window y of a view's top edge, so the panel and the collage are compared in the same
        // coordinates.
        fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        // Idles and lays out first so the panel's visibility and position are settled, then closes
        // it with back so the next panel opens from the bare editor.
        fun check(panel: Int) {
            idle()
            layOut()
            assertTrue(shown(panel))
            assertTrue(top(editor.findViewById(panel)) > top(collage) + collage.height / 3)
            editor.onBackPressed()
            idle()
        }
        // The edit panel needs a selected slot, so a slot is tapped before it and again before the
        // effect panel.
        tapCell(0)
        check(R.id.relEditView)
        tapCell(0)
        click(R.id.txt_Effect)
        check(R.id.relEffectView)
        menu(1)
        check(R.id.relCanvas)
        // openRatio is called directly with no view, instead of through a menu row.
        editor.openRatio(null)
        check(R.id.relRatioView)
        menu(3)
        check(R.id.relViewMarginView)
        menu(4)
        check(R.id.relBackgroundView)
        menu(5)
        check(R.id.relTextView)
    }

    @Test
    fun tappingASlotSelectsItAndTheBarZoomsIt() {
        open(2, 1)
        // Tapping slot 1 must make it the editor's static ACTIVE slot and replace the select-image
        // hint with the edit panel.
        tapCell(1)
        assertEquals(1, PicfyPhotoEditActivity.ACTIVE)
        assertTrue(shown(R.id.relEditView))
        assertFalse(shown(R.id.imgSelectImageView))
        // At 50 the slot's horizontal scale is expected to sit halfway to maxScalePosition, within
        // 0.01.
        seek(R.id.editview_scaleseekBarLayout, 50f)
        assertEquals(cell(1).maxScalePosition / 2, cell(1).scaleXPosition, 0.01f)
    }

    @Test
    fun changeReplacesTheSlotsPhotoAndResetKeepsTheNewOne() {
        open(2, 1)
        // This write adds three photos, indices 0 to 2, so [2] is wider than both photos the
        // editor already shows (40x30 and 50x30).
        val newPhoto = TestPhotos.write(3)[2] // 60x30
        val pick = menu(0)!!
        assertEquals(SingleselectActivity::class.java.name, pick.component!!.className)
        // No slot was tapped, and the test expects Change to fill slot 0; the reply carries the
        // new photo's path under CAP_GAL_PATH.
        result(pick, Intent().putExtra(ConstantUtil.CAP_GAL_PATH, newPhoto))
        // 60x30 scaled to a height of 30 gives 60, so slot 0 shows the new photo at any display
        // scale; the same check after reset shows reset keeps it and does not return to the 40x30
        // original.
        assertEquals(60, cell(0).mImage.bitmap!!.width * 30 / cell(0).mImage.bitmap!!.height)
        click(R.id.txt_edit_reset)
        assertEquals(60, cell(0).mImage.bitmap!!.width * 30 / cell(0).mImage.bitmap!!.height)
    }

    @Test
    fun cropAndAdjustOpenTheirScreensAndTheResultFillsTheSlot() {
        open(2, 1)
        tapCell(0)
        click(R.id.txt_edit_crop)
        // Crop starts CropActivity with a file name under PICNAME; the test checks that the editor
        // wrote that file in its private files directory before starting the screen.
        val crop = shadowOf(editor).nextStartedActivity
        assertEquals(CropActivity::class.java.name, crop.component!!.className)
        val name = crop.getStringExtra(Constant.PICNAME)!!
        assertTrue(editor.getFileStreamPath(name).exists())
        click(R.id.txt_edit)
        // Adjust starts PhotoEditEffectActivity; only the class of its intent is checked.
        assertEquals(PhotoEditEffectActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)

        val before = cell(0).mImage.bitmap
        // the crop screen hands back a square
        editor.openFileOutput(name, 0).use { Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        result(crop, Intent().putExtra(Constant.PICNAME, name))
        // A different Bitmap object, 30 wide at a height of 30, shows that the square replaced the
        // slot's photo.
        assertNotSame(before, cell(0).mImage.bitmap)
        assertEquals(30, cell(0).mImage.bitmap!!.width * 30 / cell(0).mImage.bitmap!!.height)
        // reset, then the no-filter entry, keeps the whole 40x30 photo
        click(R.id.txt_edit_reset)
        click(R.id.txt_Effect)
        CreateFlow.tap(editor, R.id.rvFilter, 0)
        // 40 rather than 30 shows that the uncropped 40x30 photo came back, not the cropped
        // square.
        assertEquals(40, cell(0).mImage.bitmap!!.width * 30 / cell(0).mImage.bitmap!!.height)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun resetGivesTheFittedPhoto() {
        // a square photo, red down its left tenth, blue elsewhere
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "edge.png")
        // 60x60, so the red band from x 0 to 6 is exactly the left tenth.
        val edge = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        Canvas(edge).drawRect(0f, 0f, 6f, 60f, Paint().apply { color = Color.RED })
        photo.outputStream().use { edge.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The edge photo goes into slot 0 of the three-slot style 11, and two written photos fill
        // the other slots.
        open(3, 11, picks = listOf(photo.absolutePath) + TestPhotos.write(2))
        tapCell(0)
        // Zooms the slot first, so the reset has a changed scale to undo.
        seek(R.id.editview_scaleseekBarLayout, 50f)
        click(R.id.txt_edit_reset)
        // Draws the slot as shown into an offscreen bitmap of the slot's size; NATIVE graphics
        // mode gives real pixels to read.
        val shown = Bitmap.createBitmap(cell(0).width, cell(0).height, Bitmap.Config.ARGB_8888)
        cell(0).draw(Canvas(shown))
        // One twentieth of the width is the middle of the red tenth when the photo's width fits
        // the slot's width, as after reset; the centre must be blue.
        assertEquals(Color.RED, shown.getPixel(shown.width / 20, shown.height / 2))
        assertEquals(Color.BLUE, shown.getPixel(shown.width / 2, shown.height / 2))
    }

    @Test
    fun flipRotateAndReset() {
        open(2, 1)
        tapCell(0)
        // One horizontal flip and one rotate give hFlip true and an angle of 90; reset must bring
        // the angle back to 0.
        click(R.id.txt_edit_hflip)
        click(R.id.txt_edit_rotate)
        assertTrue(cell(0).mImage.hFlip)
        assertEquals(90f, cell(0).mImage.angle)
        click(R.id.txt_edit_reset)
        assertEquals(0f, cell(0).mImage.angle)
    }

    @Test
    fun theSlotLeftWithoutAPhotoTakesAChangeOrASwap() {
        open(2, 11) // 3 slots
        // With two photos in three slots, slot 2 starts empty; tapping it makes it the slot Change
        // fills.
        tapCell(2)
        result(menu(0)!!, Intent().putExtra(ConstantUtil.CAP_GAL_PATH, TestPhotos.write(1)[0]))
        assertNotNull(cell(2).mImage.bitmap)

        // A second editor on two new photos; the swap moves slot 0's photo into the empty slot 2.
        open(2, 11)
        val first = cell(0).mImage.bitmap
        tapCell(0)
        // showSwap is called directly with no view; the next tapped slot is the swap target.
        editor.showSwap(null)
        tapCell(2)
        // assertSame checks that the same Bitmap instance moved, not a copy.
        assertSame(first, cell(2).mImage.bitmap)
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text of its real width
    fun swapAndCloseFromTheSlotRowOnANarrowScreen() {
        // On the 320x470 dp screen set above, close, the edit row's last item, must still get a
        // positive width after layout.
        open(2, 1)
        val first = cell(0).mImage.bitmap
        tapCell(0)
        layOut()
        assertTrue(editor.findViewById<View>(R.id.txt_edit_close).width > 0) // the row's end, reached by scrolling
        // Swap from the row, then tapping slot 1 must move slot 0's Bitmap instance there; close
        // must then hide the edit panel.
        click(R.id.txt_edit_swap)
        tapCell(1)
        assertSame(first, cell(1).mImage.bitmap)
        click(R.id.txt_edit_close)
        assertFalse(shown(R.id.relEditView))
    }

    @Test
    fun canvasRatioFromTheListAndTheFreeSlider() {
        open(2, 1)
        // Menu row 1 opens the canvas panel.
        menu(1)
        assertTrue(shown(R.id.relCanvas))
        CreateFlow.tap(editor, R.id.listCanvas, 9) // "16:9"
        val lp = editor.findViewById<FrameLayout>(R.id.flMainDrawingView).layoutParams
        // The drawing frame's layout params must keep 16:9, about 1.78, within 0.02.
        assertEquals(16f / 9, lp.width.toFloat() / lp.height, 0.02f)

        editor.openRatio(null)
        // Moving the free ratio bar to 0 must change at least one side of the frame from its 16:9
        // size.
        seek(R.id.sbViewRatio, 0f)
        val free = editor.findViewById<FrameLayout>(R.id.flMainDrawingView).layoutParams
        assertTrue(free.width != lp.width || free.height != lp.height)
    }

    @Test
    fun switchLayoutRearrangesThePhotos() {
        open(2, 1)
        // Width of slot 0 in the side-by-side style 1, compared after the switch.
        val sideBySide = cell(0).layoutParams.width
        menu(2)
        assertTrue(shown(R.id.relCollegeView))
        editor.findViewById<View>(2).performClick() // layout id 2: one above the other
        // Stacked, slot 0 must be wider than when the two photos sat side by side.
        assertTrue(cell(0).layoutParams.width > sideBySide)
    }

    @Test
    fun spacingWidensTheGapsAndEveryCellKeepsASize() {
        open(3, 11)
        menu(3)
        assertEquals(1, editor.findViewById<IndicatorSeekBar>(R.id.csViewMarginSetter).progress) // the collage's start
        // Left margin of slot 0 at the starting spacing, compared after the bar moves to 100.
        val before = (cell(0).layoutParams as android.view.ViewGroup.MarginLayoutParams).leftMargin
        seek(R.id.csViewMarginSetter, 100f) // the bar's end
        // A wider spacing must raise the margin; the loop below then checks that all three slots
        // keep a positive width and height.
        assertTrue((cell(0).layoutParams as android.view.ViewGroup.MarginLayoutParams).leftMargin > before)
        (0 until 3).forEach { assertTrue(cell(it).layoutParams.width > 0 && cell(it).layoutParams.height > 0) }
    }

    @Test
    fun stickersFromThePickerLandOnTheCollage() {
        open(2, 1)
        // A blank 60x60 PNG in the editor's files directory serves as the picked sticker.
        val sticker = File(editor.filesDir, "sticker.png")
        sticker.outputStream().use { Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Menu row 6 starts the sticker picker; the reply lists the sticker file's path under
        // PICSTICKERPATH.
        val pick = menu(6)!!
        assertEquals(StickerImageActivity::class.java.name, pick.component!!.className)
        result(pick, Intent().putStringArrayListExtra(Constant.PICSTICKERPATH, arrayListOf(sticker.absolutePath)))
        val stickers = editor.findViewById<StickerView>(R.id.sticker_view)
        assertEquals(1, stickers.allSticker.size)
        // opacity of the current sticker
        seek(R.id.sbStickerOpacity, 80f)
        // Opacity 80 on the bar is expected as alpha 80 on the current sticker's drawable.
        assertEquals(80, stickers.currentSticker!!.drawable.alpha)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun filterChangesTheSlotsPhoto() {
        CreateFlow.openCreateMenu() // points the app's folders at this test's storage
        // Creates the filter folder and writes a solid red 64x64 PNG into it as a filter.
        File(Constant.FILTER_DIRECTORY).mkdirs()
        File(Constant.FILTER_DIRECTORY, "warm.png").outputStream().use {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.RED) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        open(2, 1)
        tapCell(0)
        click(R.id.txt_Effect)
        assertTrue(shown(R.id.relEffectView))
        // The slot's pixel at (5, 5) before filtering; choosing filter row 1 must change it.
        val before = cell(0).mImage.bitmap!!.getPixel(5, 5)
        CreateFlow.tap(editor, R.id.rvFilter, 1)
        assertNotEquals(before, cell(0).mImage.bitmap!!.getPixel(5, 5))
    }

    @Test
    fun backgroundColourBehindTheCollage() {
        open(2, 1)
        // Menu row 4 opens the background panel; row 2 of its list is the colour option.
        menu(4)
        assertTrue(shown(R.id.relBackgroundView))
        CreateFlow.tap(editor, R.id.rvBackground, 2) // Color
        // Picks position 3 of the colour gallery; the background view must then hold a colour.
        editor.findViewById<android.widget.Gallery>(R.id.gallaryBackgroundColor).performItemClick(null, 3, 3)
        idle()
        assertTrue(editor.findViewById<com.ixvavan.instazz.custom.PhotoBackImageView>(R.id.ivPhotoBackgroundView).backcolor != null)
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun textIsAddedAndStyledFromTheTextRow() {
        // The 320x470 dp screen again, so the text row must still lay out with a positive height.
        open(2, 1)
        menu(5)
        assertTrue(shown(R.id.relTextView))
        // onComplete is called as the text input would call it; it must add a TextSticker that
        // becomes the current sticker.
        editor.onComplete(0, "Hello")
        val text = editor.findViewById<StickerView>(R.id.sticker_view).currentSticker as TextSticker
        assertEquals("Hello", text.text)
        layOut()
        val row = editor.findViewById<RecyclerView>(R.id.rvTextMenu)
        assertTrue(row.height > 0)
        // Position 2 of the text row opens the colour panel; 40 on its opacity bar is expected
        // back as textOpacity 40.
        row.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // Color
        idle()
        assertTrue(shown(R.id.llColorLayout))
        seek(R.id.csTextOpacitySeekbar, 40f)
        assertEquals(40, text.textOpacity)
    }

    @Test
    fun watermarkWithTheUsersName() {
        open(2, 1)
        // The user name is stored before menu row 7 opens the watermark sheet.
        com.ixvavan.instazz.utilities.SharePref.getInstance(editor).name = "Ann"
        menu(7)
        val sheet = editor.supportFragmentManager.findFragmentByTag("watermark")!!
        // The sheet keeps its callback in a private field named listener; reflection reads it so
        // the test can call it as a chosen item would.
        val listener = sheet.javaClass.getDeclaredField("listener").apply { isAccessible = true }.get(sheet)
                as com.ixvavan.instazz.watermark.FullBottomSheetDialogFragment.onItemClick
        // Calling it with the name, 1 and true must show the watermark view with the name in its
        // label.
        listener.click("Ann", 1, true)
        assertTrue(shown(R.id.ln1))
        assertEquals("Ann", editor.findViewById<android.widget.TextView>(R.id.tvItemName).text.toString())
    }

    @Test
    fun exportWritesTheJpegAndOpensTheShareScreen() {
        CreateFlow.openCreateMenu() // points the app's folder at this test's storage
        // Fills the output folder with Image-0.jpg to Image-9999.jpg, each holding the text saved,
        // before the export.
        val earlier = (0 until 10000).map { File(Constant.MAIN_DIRECTORY, "Image-$it.jpg").apply { parentFile!!.mkdirs(); writeText("saved") } }
        open(2, 1)
        click(R.id.imageButton_share)
        val share = shadowOf(editor).nextStartedActivity
        assertEquals(ShareImageActivity::class.java.name, share.component!!.className)
        val file = File(share.getStringExtra(Constant.PATH)!!)
        assertEquals(File(Constant.MAIN_DIRECTORY), file.parentFile)
        assertTrue(file.name.endsWith(".jpg") && file.length() > 0)
        // The export must create a new, non-empty .jpg in MAIN_DIRECTORY and leave all 10000
        // earlier files unchanged.
        assertTrue(earlier.all { it.readText() == "saved" })
        // back from sharing, Change still fills the selected slot
        result(menu(0)!!, Intent().putExtra(ConstantUtil.CAP_GAL_PATH, TestPhotos.write(3)[2]))
        // 60 again means slot 0 now holds the new 60x30 photo.
        assertEquals(60, cell(0).mImage.bitmap!!.width * 30 / cell(0).mImage.bitmap!!.height)
    }

    @Test
    fun backAsksAndYesLeaves() {
        open(2, 1)
        // Back adds a fragment to confirm leaving instead of finishing at once.
        editor.onBackPressed()
        idle()
        assertTrue(editor.supportFragmentManager.fragments.isNotEmpty())
        // Posting Discard on the process-wide bus answers yes; the editor must then be finishing.
        EventBus.getDefault().post(Discard(0))
        idle()
        assertTrue(editor.isFinishing)
        // Clears any sticky Close left on the shared bus, so it does not reach activities built in
        // later tests.
        EventBus.getDefault().removeStickyEvent(Close::class.java)
    }
}
