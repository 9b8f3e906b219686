package com.ixvavan.instazz.retrofit

import com.ixvavan.instazz.stubserver.StubServer
import com.ixvavan.instazz.utilities.WebConstant
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Signs up and in through the app's own ApiClient against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("instazz.server", server.root())
        val text = { s: String -> RequestBody.create(MediaType.parse("text/plain"), s) }
        val photo = MultipartBody.Part.createFormData(WebConstant.USERPROFILEPHOTO, "me.png",
            RequestBody.create(MediaType.parse("image/*"), byteArrayOf(1, 2, 3)))
        val api = ApiClient.getInstance().apiServices
        api.signUp(text("ann@example.com"), text("secret"), text("UTC"), text("1"), text("ANDROID"), text("Ann"), photo).execute()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun signInReturnsTheSignedUpUser() {
        val body = ApiClient.getInstance().apiServices.signIn("ann@example.com", "secret").execute().body()!!
        assertTrue(body.status)
        assertEquals("Ann", body.result.userName)
        // the stored photo comes back from the stand-in
        val photo = ApiClient.getInstance().apiServices.downloadImage(body.result.userProfilePhoto!!).execute()
        assertEquals(3L, photo.body()!!.contentLength())
    }

    @Test
    fun signInRefusesAWrongPassword() {
        val response = ApiClient.getInstance().apiServices.signIn("ann@example.com", "wrong").execute()
        assertEquals(WebConstant.SUCCESS, response.code())
        assertFalse(response.body()!!.status)
    }
}
