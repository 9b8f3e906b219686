/*
 * Runs the create menu's grid cut and mirror tools on pictures made in the test, and reads pixel
 * colours to prove which part of the photo ends up where. Each test taps a photo-tools row, feeds
 * the picker one picture and builds the tool activity from the returned intent. It then follows
 * the share, posting and preview intents the tool starts. isRed and isBlue test one channel above
 * 200 and the other below 60, which tolerates JPEG colour drift.
 */
package com.ixvavan.instazz.activities.home

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.general.StubServerTest
import com.ixvavan.instazz.activities.cutimage.CutImageActivity
import com.ixvavan.instazz.activities.cutimage.ShareCutActivity
import com.ixvavan.instazz.activities.home.CreateFlow.nextStarted
import com.ixvavan.instazz.activities.home.CreateFlow.openCreateMenu
import com.ixvavan.instazz.activities.home.CreateFlow.pick
import com.ixvavan.instazz.activities.home.CreateFlow.picture
import com.ixvavan.instazz.activities.home.CreateFlow.tap
import com.ixvavan.instazz.activities.mirror.MirrorActivity
import com.ixvavan.instazz.activities.preview.InstaPreviewActivity
import com.ixvavan.instazz.activities.share.ShareImageActivity
import com.ixvavan.instazz.utilities.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The create menu's photo tools on the test's own picture (red top half, blue bottom half). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoToolsTest : StubServerTest() {
    private fun isRed(pixel: Int) = Color.red(pixel) > 200 && Color.blue(pixel) < 60
    private fun isBlue(pixel: Int) = Color.blue(pixel) > 200 && Color.red(pixel) < 60
    /**
     * The chooser wraps the real share intent under EXTRA_INTENT, and its EXTRA_STREAM URI names
     * the shared file. Either extra being absent fails on the !!.
     */
    private fun streamOf(chooser: Intent) = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!

    @Test
    fun gridCutWritesTilesForPostingAndPreview() {
        val picker = tap(openCreateMenu(), R.id.rvPhotoTools, 0, R.id.ivImage)!!
        // Row 0 of the photo tools passes SELECTIONTAG 5 to the picker, and the pick then opens
        // CutImageActivity.
        assertEquals(5, picker.getIntExtra(Constant.SELECTIONTAG, 0))
        val open = pick(picker, picture())
        assertEquals(CutImageActivity::class.java.name, open.component!!.className)
        val cut = Robolectric.buildActivity(CutImageActivity::class.java, open).setup().get()
        // Ten thousand files named in the tile pattern Image-n-0-0.jpg are planted in CUT_IMAGE
        // first. The check after sharing proves that the new tiles did not overwrite any of them.
        val earlier = (0 until 10000).map { File(Constant.CUT_IMAGE, "Image-$it-0-0.jpg").apply { parentFile!!.mkdirs(); writeText("tile") } }

        cut.findViewById<View>(R.id.btn_3_2).performClick()
        cut.findViewById<View>(R.id.imageButton_share).performClick()
        // Tiles are written before ShareCutActivity starts, so its start is waited for.
        val share = nextStarted(cut)
        assertEquals(ShareCutActivity::class.java.name, share.component!!.className)
        val tiles = ArrayList(share.getStringArrayListExtra(Constant.IMAGE_ARRAY)!!)
        assertTrue(earlier.all { it.readText() == "tile" })
        // 3x2 of the whole 900x600 picture, scaled to 1080 wide: six 360x360 JPEGs, row by row
        assertEquals(6, tiles.size)
        // Every tile path must lie under CUT_IMAGE.
        val bitmaps = tiles.map { assertTrue(it.startsWith(File(Constant.CUT_IMAGE).path)); BitmapFactory.decodeFile(it) }
        assertTrue(bitmaps.all { it.width == 360 && it.height == 360 })
        // The check samples each tile's centre, at 180,180. The first three tiles, the top row,
        // must be red and the last three blue, which proves the list is in row-major order.
        assertTrue(bitmaps.take(3).all { isRed(it.getPixel(180, 180)) } && bitmaps.drop(3).all { isBlue(it.getPixel(180, 180)) })

        // posting order is last tile first: tapping #1 shares the bottom-right tile
        val posting = Robolectric.buildActivity(ShareCutActivity::class.java, share).setup().get()
        val chooser = tap(posting, R.id.grid_view, 0)!!
        // The chooser's URI must end in the name of tiles[5], the last tile written.
        assertEquals(File(tiles[5]).name, streamOf(chooser).lastPathSegment)

        // Tapping the title opens InstaPreviewActivity with all six tiles.
        cut.findViewById<View>(R.id.textview_actionbar_Title).performClick()
        val preview = nextStarted(cut)
        assertEquals(InstaPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(6, preview.getStringArrayListExtra(Constant.IMAGE_ARRAY)!!.size)

        // 3x5: fifteen tiles, each its own file, red rows above blue rows
        cut.findViewById<View>(R.id.btn_3_5).performClick()
        cut.findViewById<View>(R.id.imageButton_share).performClick()
        // toSet removes duplicate paths, so a size of 15 means each tile is a separate file.
        val fifteen = nextStarted(cut).getStringArrayListExtra(Constant.IMAGE_ARRAY)!!
        assertEquals(15, fifteen.toSet().size)
        val centres = fifteen.map { BitmapFactory.decodeFile(it).let { b -> b.getPixel(b.width / 2, b.height / 2) } }
        // With 5 rows over a 720 px height, rows 1–2 lie above 360 and are red, and rows 4–5 lie
        // below and are blue. Row 3, whose centre sits on the boundary, is not checked.
        assertTrue(centres.take(6).all { isRed(it) } && centres.takeLast(6).all { isBlue(it) })
    }

    @Test
    fun gridCutOfAFrameDraggedToThePhotosRightEdgeWritesTheFramesTiles() {
        // a 200x101 photo, its left 48 columns red, the rest blue: the 3:2 frame is 151.5x101
        val photo = Bitmap.createBitmap(200, 101, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // Only columns 0–47 are red. A 151.5 px frame pushed to x = 200 leaves 48.5 px outside on
        // the left, so all red columns fall outside the frame.
        for (x in 0 until 48) for (y in 0 until 101) photo.setPixel(x, y, Color.RED)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "narrow.jpg")
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        val picker = tap(openCreateMenu(), R.id.rvPhotoTools, 0, R.id.ivImage)!!
        // The picker's result intent opens the cut screen directly.
        val cut = Robolectric.buildActivity(CutImageActivity::class.java, pick(picker, file)).setup().get()

        cut.findViewById<View>(R.id.btn_3_2).performClick()
        // drag the frame right as far as it goes, leaving the red columns outside it
        val crop = cut.findViewById<View>(R.id.cropImageView)
        // The 2000 px drag overshoots the photo's width, so the frame is expected to stop at the
        // photo's right edge.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 2010f, 10f, 0))
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 2010f, 10f, 0))
        cut.findViewById<View>(R.id.imageButton_share).performClick()
        val tiles = nextStarted(cut).getStringArrayListExtra(Constant.IMAGE_ARRAY)!!
        assertEquals(6, tiles.size)
        val bitmaps = tiles.map { BitmapFactory.decodeFile(it) }
        // Every tile, including the left-column ones, must be 360 wide and blue at x 90 and x 180.
        // Red would show there if the frame had not moved.
        assertTrue(bitmaps.all { it.width == 360 && isBlue(it.getPixel(90, 180)) && isBlue(it.getPixel(180, 180)) })
    }

    @Test
    fun mirrorUpFlipsTheTopHalfAndSharesTheResult() {
        val picker = tap(openCreateMenu(), R.id.rvPhotoTools, 1, R.id.ivImage)!!
        // Row 1 passes SELECTIONTAG 6, and its pick opens MirrorActivity.
        assertEquals(6, picker.getIntExtra(Constant.SELECTIONTAG, 0))
        val open = pick(picker, picture())
        assertEquals(MirrorActivity::class.java.name, open.component!!.className)
        val mirror = Robolectric.buildActivity(MirrorActivity::class.java, open).setup().get()

        mirror.findViewById<View>(R.id.Lflipup).performClick()
        val top = (mirror.findViewById<ImageView>(R.id.image1).drawable as BitmapDrawable).bitmap
        val bottom = (mirror.findViewById<ImageView>(R.id.mirrorimage).drawable as BitmapDrawable).bitmap
        // After flip-up, image1 must be blue near its top centre while mirrorimage is red at the
        // same point, so the two views show opposite halves.
        assertTrue(isBlue(top.getPixel(450, 10)) && isRed(bottom.getPixel(450, 10)))

        mirror.findViewById<View>(R.id.imageButton_share).performClick()
        val share = nextStarted(mirror)
        assertEquals(ShareImageActivity::class.java.name, share.component!!.className)
        // Sharing saves the result first, and PATH must decode to an image with a positive width.
        val saved = File(share.getStringExtra(Constant.PATH)!!)
        assertTrue(BitmapFactory.decodeFile(saved.path).width > 0)

        val screen = Robolectric.buildActivity(ShareImageActivity::class.java, share).setup().get()
        screen.findViewById<View>(R.id.tvShareImage).performClick()
        // The share button offers that same saved file through a chooser.
        assertEquals(saved.name, streamOf(shadowOf(screen).nextStartedActivity).lastPathSegment)
    }
}
