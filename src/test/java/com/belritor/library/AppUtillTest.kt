/*
 * Checks AppUtill's non-bitmap calls in Robolectric with the plain Application as context: toasts,
 * screen metrics, surface sizing per ratio, the cached effect list and the int preference that
 * depends on the cameras. Tests that need an activity build one with Robolectric.
 */
package com.belritor.library

import android.app.Activity
import android.app.Application
import android.hardware.Camera
import android.opengl.GLSurfaceView
import android.widget.Toast
import com.belritor.library.AppUtill.RatioType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast

/** AppUtill's toast, screen, surface, effect and preference calls (a library: a plain Application hosts it). */
@RunWith(RobolectricTestRunner::class)
class AppUtillTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun toastShowsTheMessageLong() {
        AppUtill.toast(Robolectric.buildActivity(Activity::class.java).setup().get(), "Font Downloaded")
        assertEquals("Font Downloaded", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun screenSizeAndDpToPxUseTheDisplay() {
        assertEquals(720, AppUtill.getScreenWidth(context))
        assertEquals(1280, AppUtill.getScreenHeight(context))
        context.resources.displayMetrics.xdpi = 420f
        // 10 dp at 420 physical dpi is 10 * 420 / 160 = 26.25, giving 26.
        assertEquals(26, AppUtill.dpToPx(context, 10)) // physical dpi, not the density (which gives 20)
    }

    @Test
    fun surfaceSizeFollowsEachRatioFromTheViewSize() {
        val view = GLSurfaceView(context)
        view.layout(0, 0, 1080, 1920)
        // Each ratio is fitted inside the 1080x1920 view. Ratios narrower than 9:16 keep the full
        // 1920 height, so 1:2 gives 960 wide. The others keep the full 1080 width, so 2:1 gives
        // 540 high.
        val expected = mapOf(
            RatioType.RATIO_9_16 to (1080 to 1920), RatioType.RATIO_1_1 to (1080 to 1080),
            RatioType.RATIO_3_4 to (1080 to 1436), RatioType.RATIO_1_2 to (960 to 1920),
            RatioType.RATIO_2_1 to (1080 to 540), RatioType.RATIO_1_3 to (640 to 1920),
            RatioType.RATIO_3_1 to (1080 to 360), RatioType.RATIO_1_4 to (480 to 1920),
            RatioType.RATIO_4_1 to (1080 to 270))
        for ((ratio, size) in expected) {
            val s = AppUtill.getSurfaceSize(context, ratio, view)
            assertEquals(ratio.name, size, s.surfaceWidth to s.surfaceHight)
        }
    }

    @Test
    fun effectArrayIsSharedAndRebuiltWhenEmptied() {
        val effects = AppUtill.getEffectArray()
        assertEquals(listOf("Bright 1"), effects.map { it.name })
        assertEquals(R.drawable.bright1, effects[0].thumbDrawableRes)
        // The same list instance comes back on each call, so changes made by one caller are seen
        // by the next.
        assertSame(effects, AppUtill.getEffectArray())
        effects.clear()
        // Once the shared list is emptied, the next call fills it again.
        assertEquals(1, AppUtill.getEffectArray().size)
    }

    @Test
    fun intPreferenceKeepsAStoredOneOnlyWithFrontAndBackCamera() {
        // An unset key gives back the default passed in.
        assertEquals(7, AppUtill.getPreferenceInt("Rate", context, 7))
        AppUtill.savePreferenceInt(context, "Rate", 2)
        assertEquals(2, AppUtill.getPreferenceInt("Rate", context, 0))
        AppUtill.savePreferenceInt(context, "Rate", 1)
        // A stored 1 reads as 0 until the shadow camera list holds both a back and a front camera;
        // with only the back one registered it is still 0.
        assertEquals(0, AppUtill.getPreferenceInt("Rate", context, 0))
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        assertEquals(0, AppUtill.getPreferenceInt("Rate", context, 0))
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        assertEquals(1, AppUtill.getPreferenceInt("Rate", context, 0))
    }
}
