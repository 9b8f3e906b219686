/*
 * Collects an optional profile photo, email, password and full name, checks them, and sends them
 * as a multipart sign-up request. Choosing a photo shows it in the avatar, then a background task
 * compresses a copy into a Pictures subfolder and swaps the shared path field to that copy.
 * Submitting requires every text field to be non-blank, a valid email and a password of at least 8
 * characters. A response whose status is true is saved to shared preferences as JSON, and the home
 * screen then replaces the whole task.
 */
package com.ixvavan.instazz.activities.general

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.text.Html
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.iceteck.silicompressorr.SiliCompressor
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.general.register.Register
import com.ixvavan.instazz.activities.photoselection.SingleselectActivity
import com.ixvavan.instazz.home.HomeActivity
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.InternetConnection
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.util.Utils
import com.ixvavan.instazz.util.loadImageProfile
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.WebConstant
import kotlinx.android.synthetic.main.activity_signup.*
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpActivity : BaseActivity() {
    /**
     * Assigned in initValues. Click handlers and callbacks dereference it with !!, so it must be
     * set before any listener can fire.
     */
    private var mContext: Context? = null
    /**
     * An empty value means no photo. It holds the picked image's path first, then the compressed
     * copy's path once compression finishes. callForRegister reads it at submit time.
     */
    private var path = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Runs before setListner so that mContext is non-null by the time any listener runs.
        initValues()
        setListner()
    }

    private fun setListner() {
        val text =
            "By signing up, you agree to our <font color='black'><b>Privacy Policy</b></font>"
        tvTerms.text = Html.fromHtml(
            text
        )
        ivProfile.setOnSafeClickListener {
            // The picker opens only when openCamera() returns true. Otherwise it can still be
            // opened from onPermissionsGranted for request code 123.
            if (openCamera()) {
                openPhotoPicker()
            }
        }
        tvAddPhoto.setOnSafeClickListener {
            if (openCamera()) {
                openPhotoPicker()
            }
        }
        tvTerms.setOnSafeClickListener {
            AppUtils.openBrowser(
                mContext!!,
                "https://app.example/web/privacypolicy.html"
            )
        }
        tvSignInSignUp.setOnSafeClickListener {
            startActivity(Intent(this, SignInActivity::class.java))
            // Finishing here keeps Back from returning to this screen.
            finish()
        }
        managaRegister()
        loadImageProfile("", ivProfile)

    }

    private fun managaRegister() {

        // The field list is collected once at setup. It holds every TextInputLayout under the
        // content view, whatever its purpose.
        val fieldList: List<TextInputLayout> =
            Utils.findViewsWithType(window.decorView.findViewById(android.R.id.content), TextInputLayout::class.java)
        tvSignUp.setOnSafeClickListener {
            var shouldProcess = true
            // There is no early break, so each blank field gets an error and fields filled in
            // since the last tap have theirs cleared.
            for (field in fieldList) {
                // Each layout must wrap an EditText because of the !!. Whitespace-only input
                // counts as blank.
                if (field.editText!!.text.toString().trim().isEmpty()) {
                    field.error = resources.getString(R.string.error_string)
                    shouldProcess = false
                } else {
                    field.error = null
                }
            }
            if (shouldProcess) {
                if (AppUtils.isValidEmail(edtEmail.text.toString().trim())) {
                    // Length is measured after trimming, so " abcdefg " (7 characters once
                    // trimmed) is rejected.
                    if (edtPassword.text.toString().trim().length >= 8) {
                        callForRegister()
                    } else {
                        setMessage("Password should be 8 Characters")
                    }
                } else {
                    setMessage(getString(R.string.validEmail))
                }
            }
        }
    }

    private fun callForRegister() {
        // Without a connection it returns before the dialog is shown, so nothing is sent.
        if (!InternetConnection.checkConnection(mContext)) {
            return
        }

        val registerUser: Call<Register>
        var body: MultipartBody.Part? = null
        // The photo is optional. The part stays null when no path is set or getImageRequestBody
        // returns null.
        if (path.isNotEmpty()) {
            val file = File(path)

            val requestFile = getImageRequestBody(file)
            if (requestFile != null) {
                body = MultipartBody.Part.createFormData(
                    WebConstant.USERPROFILEPHOTO,
                    file.name,
                    requestFile
                )
            }
        }

        // Shown before the call is queued. Both onResponse and onFailure dismiss it.
        ProgressDialog.show(mContext)
        val apiService = ApiClient.getInstance().apiServices

        // The arguments are passed positionally to signUp: email, password, time zone ID, "1",
        // "ANDROID", full name, then the photo part.
        registerUser = apiService.signUp(
            (converToRequest(edtEmail.text.toString().trim())),
            (converToRequest(edtPassword.text.toString().trim())),
            (converToRequest(getTimeZone()!!)),
            (converToRequest("1")),
            (converToRequest("ANDROID")),
            (converToRequest(edtFullName.text.toString().trim())),
            body
        )


        registerUser.enqueue(object : Callback<Register?> {
            override fun onResponse(call: Call<Register?>, response: Response<Register?>) {
                ProgressDialog.dismiss()
                // Non-success HTTP codes fall through without any message. Only a success code
                // reaches the status check.
                if (null != response && response.code() == WebConstant.SUCCESS) {
                    if (response.body()!!.status) {
                        if (response.body()!!.message.isNotEmpty())
                            setMessage(response.body()!!.message)
                        val gson = Gson()
                        // The whole Register body is stored under "userData".
                        val json = gson.toJson(response.body())
                        SharedPrefHelper.save(
                            "userData",
                            json
                        )
                        startActivity(Intent(this@SignUpActivity, HomeActivity::class.java))
                        // finishAffinity clears this activity and those below it in the task, so
                        // Back from home does not return to sign-up.
                        finishAffinity()
                    } else {
                        if (response.body()!!.message.isNotEmpty())
                            setMessage(response.body()!!.message)
                    }
                }
            }

            // A network failure only dismisses the dialog and shows no message.
            override fun onFailure(call: Call<Register?>, t: Throwable) {
                ProgressDialog.dismiss()
            }
        })
    }

    private fun initValues() {
        mContext = this
        include.findViewById<AppCompatTextView>(R.id.ivBackButton).setOnSafeClickListener {
            finish()
        }

    }

    private fun openPhotoPicker() {
        val bundle = Bundle()
        bundle.putInt(Constant.SELECTIONTAG, 1)
        val intent = Intent(mContext, SingleselectActivity::class.java)
        intent.putExtras(bundle)
        // 204: request code of the photo picker result
        startActivityForResult(intent, 204)

    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // 123: request code of the media permission request
        if (requestCode == 123) {
            openPhotoPicker()
        }
    }

    /**
     * Returns the device's region ID, for example "Europe/London", rather than an offset.
     */
    private fun getTimeZone(): String? {
        val cal = Calendar.getInstance(TimeZone.getDefault())
        return cal.timeZone.id
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves path and the avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) {
                204 -> {
                    val mPath = data?.getStringExtra(ConstantUtil.CAP_GAL_PATH)
                    // !== compares references, which for null behaves the same as !=.
                    if (null !== mPath && mPath.isNotEmpty()) {
                        path = mPath
                        Glide.with(mContext!!)
                            .setDefaultRequestOptions(RequestOptions().placeholder(R.drawable.ic_profile))
                            .load(path)
                            .into(ivProfile)
                        val destinationDirectoryPath =
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                .toString() + "/Silicompressor/images"

                        val f = File(destinationDirectoryPath)
                        // mkdirs() returns false when the folder already exists, so isDirectory
                        // lets an existing folder pass. If neither holds, no compression runs and
                        // path keeps the original image.
                        if(f.mkdirs() || f.isDirectory) {
                            ImageCompressionAsyncTask(this).execute(
                                path,
                                f.absolutePath
                            )
                        }
                    }
                }

            }
        }
    }

    /**
     * Declared inner so that onPostExecute can write the outer activity's path. The lint check
     * about holding a context is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class ImageCompressionAsyncTask(var mContext: Context) :
        AsyncTask<String, Void, String>() {

        override fun onPreExecute() {
            super.onPreExecute()
            ProgressDialog.show(mContext)
        }

        override fun doInBackground(vararg params: String): String {

            // params[0] is the source image and params[1] the destination folder. This runs off
            // the main thread.
            return SiliCompressor.with(mContext).compress(params[0], File(params[1]))
        }

        override fun onPostExecute(compressedFilePath: String?) {
            ProgressDialog.dismiss()
            // A null or empty result leaves path pointing at the uncompressed original.
            if (null != compressedFilePath && compressedFilePath.isNotEmpty()) {
                this@SignUpActivity.path = compressedFilePath

            }
        }
    }

}
