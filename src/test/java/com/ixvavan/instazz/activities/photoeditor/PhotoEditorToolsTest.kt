/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, checking each editing
 * tool's round trip from the editor. tool() opens the editor through EditorTestSupport, clicks a
 * menu title and checks which activity was started for result. blueResult() puts a blue picture
 * into the app's private files under a bare name, as the tools return theirs. returns() feeds a
 * result back and polls until the photo's centre pixel turns blue. Each test then checks the
 * extras the tool was started with.
 */
package com.ixvavan.instazz.activities.photoeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.blanding.BlandingActivity
import com.ixvavan.instazz.activities.crop.CropNormalActivity
import com.ixvavan.instazz.activities.editeffect.PhotoEditEffectActivity
import com.ixvavan.instazz.activities.mirror.MirrorActivity
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.app
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.centre
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.menu
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.openEditor
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.picture
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.waitFor
import com.ixvavan.instazz.activities.photoselection.SingleselectActivity
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity

/** The single-photo editor's tools: each tool opens with the editor's extras and its result shows in the editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorToolsTest {

    /** Clicks the menu entry and returns the editor with the tool request it started. */
    private fun tool(title: String, tool: Class<*>): Pair<PhotoEditingKotlinActivity, ShadowActivity.IntentForResult> {
        val editor = openEditor()
        editor.menu(title)
        // Takes the queued start-for-result, so each call sees the request made by this menu
        // click.
        val started = shadowOf(editor).nextStartedActivityForResult
        assertEquals(tool.name, started.intent.component!!.className)
        return editor to started
    }

    /** A blue picture in the private files, as the tools return theirs: its bare name. */
    private fun blueResult(): String {
        // Overwrite is on, so writing the same file name again replaces the earlier copy.
        picture(Color.BLUE).copyTo(app.getFileStreamPath("result.jpg"), true)
        return "result.jpg"
    }

    /** Feeds the result back and checks the editor's photo turns blue. */
    private fun returns(editor: PhotoEditingKotlinActivity, started: ShadowActivity.IntentForResult, data: Intent) {
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, data)
        val photo = editor.findViewById<ImageView>(R.id.ivImageBackground)
        // The new photo is loaded after the result arrives, so this polls before the final
        // assertion.
        waitFor { centre(photo) == Color.BLUE }
        assertEquals(Color.BLUE, centre(photo))
    }

    /**
     * True only for a bare name with no slash that resolves to a non-empty file in the app's
     * private files; !! throws if the extra is missing.
     */
    private fun isPrivateFile(name: String?) = !name!!.contains('/') && app.getFileStreamPath(name).length() > 0

    @Test
    fun cropGetsThePhotoAndItsLastRatioAndReturnsTheCroppedPhotoAndRatio() {
        // Crop is sent the original path rather than a private copy, and POS 0 as the last ratio.
        val (editor, started) = tool("Crop", CropNormalActivity::class.java)
        assertEquals(Constant.CROP_INTENT, started.requestCode)
        assertEquals(picture().path, started.intent.getStringExtra(Constant.PICNAME))
        assertEquals(0, started.intent.getIntExtra(Constant.POS, -1))
        // A cancelled crop must leave the photo as it was (red at its centre).
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals(Color.RED, centre(editor.findViewById(R.id.ivImageBackground)))
        // A crop result carries the new photo, its ratio position 2 and the ratio name "4:5"; both
        // are kept on imageEditor.
        returns(editor, started, Intent().putExtra(Constant.PICNAME, blueResult()).putExtra(Constant.POS, 2).putExtra(Constant.CROPNAME, "4:5"))
        assertEquals(2 to "4:5", editor.imageEditor!!.cropPos to editor.imageEditor!!.cropName)
    }

    @Test
    fun adjustGetsTheLoadedPhotoAndReturnsTheAdjustedOne() {
        val (editor, started) = tool("Adjust", PhotoEditEffectActivity::class.java)
        assertTrue(isPrivateFile(started.intent.getStringExtra(Constant.PICNAME)))
        returns(editor, started, Intent().putExtra(Constant.PICNAME, blueResult()))
    }

    @Test
    fun overlayStartsOnTheFirstPackAndReturnsTheBlendedPhoto() {
        val (editor, started) = tool("Overlay", BlandingActivity::class.java)
        assertTrue(isPrivateFile(started.intent.getStringExtra(Constant.PICNAME)))
        // Overlay starts on pack 0, item 0; -1 defaults expose a missing extra.
        assertEquals(0 to 0, started.intent.getIntExtra("overlayMain", -1) to started.intent.getIntExtra("overlaySub", -1))
        returns(editor, started, Intent().putExtra(Constant.PICNAME, blueResult()))
    }

    @Test
    fun mirrorIsRequest202AndReturnsTheMirroredPhoto() {
        val (editor, started) = tool("Mirror", MirrorActivity::class.java)
        // Mirror uses request code 202 and starts at mirror position 0.
        assertEquals(202, started.requestCode)
        assertTrue(isPrivateFile(started.intent.getStringExtra(Constant.PICNAME)))
        assertEquals(0, started.intent.getIntExtra(Constant.M_POS, -1))
        returns(editor, started, Intent().putExtra(Constant.PICNAME, blueResult()))
    }

    @Test
    fun changePicksAnotherPhoto() {
        val (editor, started) = tool("Change", SingleselectActivity::class.java)
        // Change opens the picker with SELECTIONTAG 1. The picker answers with a full path under
        // CAP_GAL_PATH, not a bare private name.
        assertEquals(1, started.intent.getIntExtra(Constant.SELECTIONTAG, 0))
        returns(editor, started, Intent().putExtra(ConstantUtil.CAP_GAL_PATH, picture(Color.BLUE, name = "other.jpg").path))
    }
}
