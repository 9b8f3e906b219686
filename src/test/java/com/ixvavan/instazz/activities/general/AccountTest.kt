/*
 * Tests the account flows (sign up, sign in, password reset, profile edit and log out), each
 * reached from HomeActivity's profile page and run against the stub server. Some flows need the
 * app to start signed out but need Ann to exist on the server; register() sets that up by creating
 * her account and then clearing the stored user. pickPhoto drives the app's own picker through a
 * fake media store and feeds the picker's result back to the calling screen. Each finished flow is
 * checked through the toast, the stored user and the photo the server holds.
 */
package com.ixvavan.instazz.activities.general

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.photoselection.FakeMediaStore
import com.ixvavan.instazz.activities.photoselection.SingleselectActivity
import com.ixvavan.instazz.fragment.profile.ProfileFragment
import com.ixvavan.instazz.home.HomeActivity
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Sign up, sign in, forgot password, edit profile and log out, each from HomeActivity's profile page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountTest : StubServerTest() {

    /**
     * The account exists on the server, but clearing the preferences leaves the app signed out.
     */
    private fun register() = signedIn().also { SharedPrefHelper.clearAll() }

    private fun assertHomeOpened(screen: Activity) {
        assertTrue(screen.isFinishing)
        // A successful flow finishes its screen and starts HomeActivity again.
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Picks a 1600 x 1200 picture through the app's picker, as [id] asks for it, and waits for its compression. */
    private fun pickPhoto(screen: Activity, id: Int, color: Int = Color.RED) {
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.PNG, 100, photo.outputStream())
        FakeMediaStore.install(photo.path)
        shadowOf(RuntimeEnvironment.getApplication() as Application)
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(screen, id)
        val request = shadowOf(screen).nextStartedActivityForResult
        // The screen has to ask the picker for its result with request code 204.
        assertEquals(204, request.requestCode)
        val picker = Robolectric.buildActivity(SingleselectActivity::class.java, request.intent).setup().get()
        // Clicks the first photo in the grid, which is the one installed into FakeMediaStore.
        picker.findViewById<GridView>(R.id.gvImages).performItemClick(null, 0, 0)
        // The picker's result code and intent are handed back to the screen, just as the system
        // would do after the picker closes.
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // This waits until the latest dialog, shown while the photo is compressed, has closed.
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
    }

    /** The user's photo on the server: a JPEG scaled down to 816 x 612. */
    private fun assertCompressedPhotoUploaded(url: String) {
        val bytes = ApiClient.getInstance().apiServices.downloadImage(url).execute().body()!!.bytes()
        // The first two bytes must be 0xFF 0xD8, the JPEG start-of-image marker, even though the
        // picked file was a PNG.
        assertEquals(0xFF.toByte(), bytes[0])
        assertEquals(0xD8.toByte(), bytes[1])
        // Scaling 1600 x 1200 by 0.51 gives 816 x 612; only the width is checked here.
        assertEquals(816, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).width)
    }

    @Test
    fun signUpWithAPhoto() {
        val signIn = open<SignInActivity>(home(), R.id.tvEditProfile)
        val signUp = open<SignUpActivity>(signIn, R.id.tvSignUpClick)
        pickPhoto(signUp, R.id.tvAddPhoto)
        type(signUp, R.id.edtFullName, "Ben")
        type(signUp, R.id.edtEmail, "ben@example.com")
        type(signUp, R.id.edtPassword, "secret123")
        click(signUp, R.id.tvSignUp)
        idleUntil { signUp.isFinishing }
        assertHomeOpened(signUp)
        val user = storedUser()!!.result
        assertEquals("Ben", user.userName)
        assertCompressedPhotoUploaded(user.userProfilePhoto!!)
    }

    @Test
    fun signIn() {
        register()
        val signIn = open<SignInActivity>(home(), R.id.tvEditProfile)
        type(signIn, R.id.edtEmailA, "ann@example.com")
        type(signIn, R.id.edtPasswordA, "secret123")
        click(signIn, R.id.tvSignIn)
        idleUntil { signIn.isFinishing }
        assertHomeOpened(signIn)
        assertEquals("Ann", storedUser()!!.result.userName)
        assertEquals("Signed in successfully", toast())
    }

    @Test
    fun signInChecksItsFieldsAndShowsTheServersRefusal() {
        register()
        val signIn = open<SignInActivity>(home(), R.id.tvEditProfile)
        val fields = Utils.findViewsWithType(signIn.findViewById(android.R.id.content), TextInputLayout::class.java)
        click(signIn, R.id.tvSignIn)
        // Submitting with both fields empty puts the required error on both input layouts.
        assertEquals(listOf("This field is required", "This field is required"), fields.map { it.error })

        type(signIn, R.id.edtEmailA, "ann@example")
        type(signIn, R.id.edtPasswordA, "secret123")
        click(signIn, R.id.tvSignIn)
        // Once both fields are filled the errors clear, and a bad address is reported in a toast
        // instead.
        assertEquals(listOf(null, null), fields.map { it.error })
        assertEquals("Please enter a valid email address", toast())

        type(signIn, R.id.edtEmailA, "ann@example.com")
        // The text is 9 characters with its spaces and 7 without them; the refusal shows the
        // length is counted after trimming.
        type(signIn, R.id.edtPasswordA, " short12 ")
        click(signIn, R.id.tvSignIn)
        assertEquals("Password should be 8 Characters", toast())

        type(signIn, R.id.edtPasswordA, "wrong-password")
        click(signIn, R.id.tvSignIn)
        // A well-formed but wrong password reaches the server, so the test waits for its refusal
        // to come back.
        idleUntil { toast() == "Invalid email or password" }
        assertEquals("Invalid email or password", toast())
        assertFalse(signIn.isFinishing)
        // A refused sign-in leaves no stored user.
        assertEquals("", SharedPrefHelper.get("userData", ""))
    }

    @Test
    fun signUpRefusesAKnownEmail() {
        register()
        val signUp = open<SignUpActivity>(open<SignInActivity>(home(), R.id.tvEditProfile), R.id.tvSignUpClick)
        type(signUp, R.id.edtFullName, "Ann")
        type(signUp, R.id.edtEmail, "ann@example.com")
        type(signUp, R.id.edtPassword, "secret123")
        click(signUp, R.id.tvSignUp)
        idleUntil { toast() == "This email is already registered" }
        assertEquals("This email is already registered", toast())
        assertFalse(signUp.isFinishing)
    }

    @Test
    fun forgotPassword() {
        register()
        val forgot = open<ForgotPasswordActivity>(open<SignInActivity>(home(), R.id.tvEditProfile), R.id.tvForgotPassword)
        type(forgot, R.id.edtEmailForgot, "nobody@example.com")
        click(forgot, R.id.tvSubmit)
        // A submit that fails keeps the screen open; the next one, with the registered address,
        // finishes it.
        idleUntil { toast() != null }
        assertEquals("This email is not registered", toast())
        assertFalse(forgot.isFinishing)

        type(forgot, R.id.edtEmailForgot, "ann@example.com")
        click(forgot, R.id.tvSubmit)
        idleUntil { forgot.isFinishing }
        assertEquals("A link to reset your password was sent to ann@example.com", toast())
    }

    @Test
    fun editProfile() {
        signedIn()
        val edit = open<EditProfileActivity>(home(), R.id.tvEditProfile)
        assertEquals("Ann", edit.findViewById<TextView>(R.id.edtFullName).text.toString())
        assertEquals("ann@example.com", edit.findViewById<TextView>(R.id.edtEmail).text.toString())
        // Editing the profile also changes the photo, so the upload is checked here as well.
        pickPhoto(edit, R.id.tvUpdate)
        type(edit, R.id.edtFullName, "Ann Lee")
        type(edit, R.id.edtEmail, "lee@example.com")
        click(edit, R.id.update)
        idleUntil { edit.isFinishing }
        assertHomeOpened(edit)
        val user = storedUser()!!.result
        assertEquals("Ann Lee", user.userName)
        assertEquals("lee@example.com", user.userEmail)
        assertCompressedPhotoUploaded(user.userProfilePhoto!!)
    }

    @Test
    fun anEditedPhotoShowsAtOnce() {
        signedIn()
        // Running twice, with different colours, shows that the second edit replaces the photo
        // shown instead of keeping the first one.
        for (color in listOf(Color.RED, Color.BLUE)) {
            val edit = open<EditProfileActivity>(home(), R.id.tvEditProfile)
            pickPhoto(edit, R.id.tvUpdate, color)
            click(edit, R.id.update)
            idleUntil { edit.isFinishing }
            // Each home() builds a new HomeActivity on its profile page, so the photo is read from
            // a fresh ProfileFragment.
            val photo = home().supportFragmentManager.fragments.first { it is ProfileFragment }
                .requireView().findViewById<ImageView>(R.id.ivProfileImage)
            idleUntil { photo.drawable is BitmapDrawable }
            val shown = (photo.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }
            // The 40 tolerance covers JPEG compression shifts on the centre pixel.
            assertEquals(Color.red(color).toFloat(), Color.red(shown).toFloat(), 40f)
            assertEquals(Color.blue(color).toFloat(), Color.blue(shown).toFloat(), 40f)
        }
    }

    @Test
    fun logOut() {
        signedIn()
        val edit = open<EditProfileActivity>(home(), R.id.tvEditProfile)
        // The log-out control sits inside the included layout, and tapping it asks for
        // confirmation in a dialog.
        edit.findViewById<View>(R.id.include).findViewById<View>(R.id.tvLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertHomeOpened(edit)
        assertEquals("", SharedPrefHelper.get("userData", ""))
        // With the stored user gone, a new home shows Sign in on its profile link.
        assertEquals("Sign in", home().findViewById<TextView>(R.id.tvEditProfile).text)
    }
}
