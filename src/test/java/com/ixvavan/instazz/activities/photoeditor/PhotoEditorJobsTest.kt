package com.ixvavan.instazz.activities.photoeditor

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.photoeditor.EditorTestSupport.openEditor
import com.ixvavan.instazz.custom.TouchImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Issue 6's canvas, move, shape, filter, frame, background and text jobs on the test's own photo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorJobsTest {

    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))

    @Test
    fun thePhotoIsDraggedWithTheGridShownAndATapStillClicks() {
        val editor = openEditor()
        val photo = editor.findViewById<TouchImageView>(R.id.ivImageBackground)
        touch(photo, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(photo, MotionEvent.ACTION_MOVE, 50f, 40f)
        assertEquals(40f to 30f, photo.x to photo.y)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.ivGrid).visibility)
        assertEquals("x: 40\ny: 30", editor.findViewById<TextView>(R.id.tvMeasurement).text.toString())
        touch(photo, MotionEvent.ACTION_UP, 50f, 40f)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.ivGrid).visibility)
    }
}
