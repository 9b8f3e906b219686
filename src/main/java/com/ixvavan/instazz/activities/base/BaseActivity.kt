/*
 * Extends PermissionCallbacksActivity so that EasyPermissions can deliver granted and denied
 * callbacks to subclasses. openCamera checks for, or requests, camera and storage access.
 * onRequestPermissionsResult forwards the system's answer to EasyPermissions, which then calls
 * those callbacks. The click helpers wrap lambdas in SafeClickListener, and the request-body
 * helpers build OkHttp bodies from a file or a string.
 */
package com.ixvavan.instazz.activities.base

import android.Manifest
import android.view.View
import android.widget.Toast
import com.ixvavan.instazz.util.SafeClickListener
import okhttp3.MediaType
import okhttp3.RequestBody
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

/** The base of every screen: messages, safe clicks, camera permissions and multipart parts. */
open class BaseActivity : PermissionCallbacksActivity() {

    fun setMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        // This is a member extension, so it can be called only inside a BaseActivity or a
        // subclass.
        setOnClickListener(SafeClickListener { onSafeClick(it) })
    }

    /**
     * The JVM name keeps this form apart from the extension above, which compiles to the same
     * (View, Function1) signature.
     */
    @JvmName("setOnSafeClickListenerOn")
    fun setOnSafeClickListener(view: View, onSafeClick: (View) -> Unit) {
        view.setOnClickListener(SafeClickListener { onSafeClick(it) })
    }

    /** True when camera and storage may be used; else asks for them (request 123) and returns false. */
    fun openCamera(): Boolean {
        // Both permissions must already be held; if either is missing, the whole array is
        // requested.
        if (EasyPermissions.hasPermissions(this, *CAMERA_PERMISSIONS)) return true
        EasyPermissions.requestPermissions(this, "Camera and storage are needed to take and keep photos.",
                CAMERA_REQUEST, *CAMERA_PERMISSIONS)
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied, and
        // then to the rationale handling.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * A missing file gives null rather than a body, so callers must handle null.
     */
    fun getImageRequestBody(file: File): RequestBody? =
            if (file.exists()) RequestBody.create(MediaType.parse("image/*"), file) else null

    fun converToRequest(value: String): RequestBody = RequestBody.create(MediaType.parse("text/plain"), value)

    companion object {
        const val CAMERA_REQUEST = 123
        private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        @JvmStatic
        var dialogShowing = false
    }
}
