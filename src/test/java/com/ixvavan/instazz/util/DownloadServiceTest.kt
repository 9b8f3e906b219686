/*
 * Checks that the Intent built by DownloadService.getDownloadService resolves to a service
 * registered in the manifest, and that handling that Intent queues exactly one DownloadManager
 * request carrying the given URL, title and file name.
 */
package com.ixvavan.instazz.util

import android.app.DownloadManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {

    @Test
    fun handsTheUrlToTheDownloadManager() {
        val app = RuntimeEnvironment.getApplication()
        val intent = DownloadService.getDownloadService(app, "http://127.0.0.1/files/pic.png", "pic.png")
        assertNotNull(app.packageManager.resolveService(intent, 0)) // registered in the manifest
        Robolectric.buildIntentService(DownloadService::class.java, intent).create().handleIntent()

        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, manager.requestCount)
        // The request's id is not fixed, so ids 0 to 2 are probed; single() fails if none or more
        // than one of them is found.
        val request = shadowOf((0L..2L).mapNotNull { manager.getRequest(it) }.single())
        assertEquals("http://127.0.0.1/files/pic.png", request.uri.toString())
        assertEquals("pic.png", request.title)
        assertEquals("pic.png", request.destination.lastPathSegment)
    }
}
