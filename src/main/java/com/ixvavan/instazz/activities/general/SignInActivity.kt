/*
 * Validates an email and password and signs the user in, storing the returned account data and
 * opening HomeActivity on success. onCreate inflates the layout, initValues stores the context and
 * makes ivBackButton finish, and setListner wires the sign-in button plus links to the sign-up and
 * forgot-password screens. A sign-in tap runs the empty-field checks, then email format, then
 * password length, and only then callForLogin. Its callback dismisses the progress dialog and
 * either saves the Register body and clears the task, or shows the server's message.
 */
package com.ixvavan.instazz.activities.general

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.general.register.Register
import com.ixvavan.instazz.home.HomeActivity
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.InternetConnection
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.util.Utils
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.utilities.WebConstant
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignInActivity : BaseActivity() {
    /**
     * Assigned in initValues; callForLogin needs it for the connection check, progress dialog and
     * HomeActivity intent.
     */
    private lateinit var mContext: Context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)
        // Process-wide AppCompat switch that lets vector drawables referenced from resources load
        // on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        initValues()
        setListner()
    }

    private fun setListner() {
        managaSingIn()
        // Both links finish this activity after starting the next one, so it is removed from the
        // back stack.
        this.findViewById<AppCompatTextView>(R.id.tvSignUpClick).setOnSafeClickListener {
            startActivity(Intent(this, SignUpActivity::class.java))
            finish()
        }
        this.findViewById<AppCompatTextView>(R.id.tvForgotPassword).setOnSafeClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
            finish()
        }
    }

    private fun managaSingIn() {
        val rootView = findViewById<View>(android.R.id.content)
        // Gathered once when listeners are set, so only layouts present at that moment are checked
        // on each tap.
        val textInputLayouts: List<TextInputLayout> = Utils.findViewsWithType(rootView, TextInputLayout::class.java)
        findViewById<AppCompatTextView>(R.id.tvSignIn).setOnSafeClickListener {
            var isAllValid = true
            // Every layout is visited with no early exit, so all empty fields show their error at
            // once and filled ones are cleared.
            for (tempChild in textInputLayouts) {
                if (tempChild.editText!!.text.toString().trim().isEmpty()) {
                    tempChild.error = resources.getString(R.string.error_string)
                    isAllValid = false
                } else {
                    tempChild.error = null
                }
            }
            if (isAllValid) {
                val email: String = findViewById<TextInputEditText>(R.id.edtEmailA).text.toString().trim()
                if (AppUtils.isValidEmail(email)) {
                    val password: String = findViewById<TextInputEditText>(R.id.edtPasswordA).text.toString().trim()
                    // Length is measured after trim: "abcdefg" (7) is rejected, "abcdefgh" (8) or
                    // longer passes. Email format is checked first, so an invalid email shows that
                    // message instead.
                    if (password.length >= 8) {
                        callForLogin()
                    } else {
                        setMessage("Password should be 8 Characters")
                    }
                } else {
                    setMessage(getString(R.string.validEmail))
                }
            }
        }
    }

    private fun callForLogin() {
        if (!InternetConnection.checkConnection(mContext))
            return
        ProgressDialog.show(mContext)
        val mApiService = ApiClient.getInstance().apiServices
        // Both fields are re-read and trimmed here, matching the values that passed validation.
        mApiService.signIn(findViewById<TextInputEditText>(R.id.edtEmailA).text.toString()
            .trim(), findViewById<TextInputEditText>(R.id.edtPasswordA).text.toString().trim()).enqueue(object : Callback<Register> {
            override fun onResponse(call: Call<Register>?, response: Response<Register>?) {
                ProgressDialog.dismiss()
                if (response != null && response.code() == WebConstant.SUCCESS) {
                    // status true logs the user in; false only shows the server's message and
                    // leaves the form for another try.
                    if (response.body()!!.status) {
                        if (response.body()!!.message.isNotEmpty()) {
                            setMessage(response.body()!!.message.isEmptyString())
                        }
                        // The whole Register body is serialized with Gson and saved under the key
                        // userData before navigating.
                        val gson1 = Gson()
                        val json1 = gson1.toJson(response.body()!!)
                        SharedPrefHelper.save("userData", json1)
                        startActivity(Intent(mContext, HomeActivity::class.java))
                        // finishAffinity closes this activity and those below it in the task with
                        // the same affinity, so back from HomeActivity does not return to sign-in.
                        finishAffinity()
                    } else {
                        if (response.body()!!.message.isNotEmpty()) {
                            setMessage(response.body()!!.message.isEmptyString())
                        }
                    }
                }
            }

            // A network or parsing failure only dismisses the dialog; no message is shown.
            override fun onFailure(call: Call<Register>?, t: Throwable?) {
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
