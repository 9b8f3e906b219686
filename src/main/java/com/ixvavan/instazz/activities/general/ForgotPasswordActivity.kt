/*
 * Collects an email, validates it locally, then sends a forgot-password request and reacts to the
 * server's reply. onCreate inflates the layout, initValues stores the context and makes
 * ivBackButton finish the screen, and managaSingIn attaches the submit handler. A tap runs the
 * empty-field checks, then the email format check, and only then callForgotPassword, which shows a
 * progress dialog and enqueues the request. The callback dismisses the dialog and decides whether
 * the screen closes.
 */
package com.ixvavan.instazz.activities.general

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.InternetConnection
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.util.Utils
import com.ixvavan.instazz.utilities.WebConstant
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordActivity : BaseActivity() {

    /**
     * Assigned in initValues; the connection check and progress dialog in callForgotPassword use
     * it, so it must be set before the first submit.
     */
    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        initValues()
        setListner()
    }

    private fun setListner() {
        managaSingIn()
    }

    private fun managaSingIn() {
        val rootView = findViewById<View>(android.R.id.content)
        // Collected once at setup, so layouts added to the view tree later are never validated.
        val textInputLayouts: List<TextInputLayout> = Utils.findViewsWithType(rootView, TextInputLayout::class.java)
        findViewById<AppCompatTextView>(R.id.tvSubmit).setOnSafeClickListener {
            var isAllValid = true
            // No early exit: every empty field gets its error in the same pass, and fields now
            // filled have a stale error cleared.
            for (tempChild in textInputLayouts) {
                if (tempChild.editText!!.text.toString().trim().isEmpty()) {
                    tempChild.error = resources.getString(R.string.error_string)
                    isAllValid = false
                } else {
                    tempChild.error = null
                }
            }
            if (isAllValid) {
                val email: String = findViewById<TextInputEditText>(R.id.edtEmailForgot).text.toString().trim()
                if (AppUtils.isValidEmail(email)) {
                    callForgotPassword()
                } else {
                    setMessage(getString(R.string.validEmail))
                }
            }
        }
    }

    private fun callForgotPassword() {
        // Without a connection the method returns before the dialog is shown, so there is nothing
        // to dismiss.
        if (!InternetConnection.checkConnection(mContext))
            return
        ProgressDialog.show(mContext)
        val mApiService = ApiClient.getInstance().apiServices
        // The email is read from the field again rather than passed in, trimmed the same way as
        // during validation.
        mApiService.forgotPassword(findViewById<TextInputEditText>(R.id.edtEmailForgot).text.toString().trim()).enqueue(object : Callback<GlobalMessage> {
            override fun onResponse(call: Call<GlobalMessage>?, response: Response<GlobalMessage>?) {
                ProgressDialog.dismiss()
                // A null response or any other HTTP code only dismisses the dialog, with no
                // message.
                if (response != null && response.code() == WebConstant.SUCCESS) {
                    // status true shows a non-empty message and closes the screen; false shows the
                    // message but keeps the user here to retry.
                    if (response.body()!!.status) {
                        if (response.body()!!.message.isNotEmpty()) {
                            setMessage(response.body()!!.message)
                        }
                        finish()
                    } else {
                        if (response.body()!!.message.isNotEmpty()) {
                            setMessage(response.body()!!.message)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<GlobalMessage>?, t: Throwable?) {
                ProgressDialog.dismiss()
            }
        })
    }

    private fun initValues() {
        mContext = this
        findViewById<View>(R.id.include).findViewById<AppCompatTextView>(R.id.ivBackButton).setOnSafeClickListener {
            finish()
        }
    }

}
