/*
 * Lets the user edit their name, email and profile photo and send them to the server as a
 * multipart update. onCreate loads the layout, wires the back, logout, photo and update buttons,
 * then fills the fields from the JSON stored under "userData". Picking a photo goes through
 * request code 204: the returned path is shown at once, then compressed in the background, and the
 * compressed path replaces it. The update button checks every text field and the email format
 * before uploading. A successful reply is saved as the new "userData" and HomeActivity is
 * restarted in place of this task.
 */
package com.ixvavan.instazz.activities.general

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputEditText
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
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImageProfile
import com.ixvavan.instazz.util.showDialog
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.WebConstant
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileActivity : BaseActivity() {

 /**
  * Set to the activity in initValues; the connection check, progress dialogs, picker intent and
  * Glide all read it, so initValues must run first.
  */
 private var mContext: Context? = null
 /**
  * Assigned only in setImage, and only when stored data exists; callForUpdateProfile reads its
  * userID, so an update relies on that data having been loaded.
  */
 private lateinit var userData: Register
    /**
     * Empty until a photo is picked; it then holds the picked path, and later the compressed path.
     * Only a non-empty path adds a photo part to the upload.
     */
    private var path = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        // Runs before the other setup calls because it sets mContext, which the picker and the
        // update request use.
        initValues()
        setListner()
        setImage()
    }
    private fun setImage() {
        // The same key is rewritten after a successful update. With the empty default nothing is
        // loaded and the fields stay blank.
        val stringData = SharedPrefHelper.get("userData", "")
        if (stringData.isNotEmpty()) {
            val gson = Gson()
            userData = gson.fromJson(stringData, Register::class.java)
            val image = userData.result.userProfilePhoto.isEmptyString()
            val circleImageView = findViewById<CircleImageView>(R.id.ivProfileUpdate)
            loadImageProfile(image, circleImageView)
        findViewById<TextInputEditText>(R.id.edtFullName).setText(userData.result.userName.isEmptyString())
        findViewById<TextInputEditText>(R.id.edtEmail).setText(userData.result.userEmail.isEmptyString())
        // Places the cursor after the name; for the name "Ana" the selection is 3.
        findViewById<TextInputEditText>(R.id.edtFullName).setSelection(
            userData.result.userName.isEmptyString().length
        )
        }
    }
    private fun setListner() {
        // The photo and the tvUpdate text behave the same way: the picker opens only when
        // openCamera() returns true. onPermissionsGranted also opens it for request code 123.
        findViewById<CircleImageView>(R.id.ivProfileUpdate).setOnSafeClickListener({
            if (openCamera()) {
                openPhotoPicker()
            }
        })
        findViewById<AppCompatTextView>(R.id.tvUpdate).setOnSafeClickListener({
            if (openCamera()) {
                openPhotoPicker()
            }
        })
        managaEditProfile()
    }
    private fun managaEditProfile() {
        // Collected once at setup; every TextInputLayout in the content view is treated as a
        // required field.
        val edts = Utils.findViewsWithType(
            findViewById<View>(android.R.id.content),
            TextInputLayout::class.java
        )

        findViewById<AppCompatTextView>(R.id.update).setOnSafeClickListener({
            var flag = true
            edts.forEach {
                val getrequired = it.editText!!.text.toString()
                if (getrequired.trim().isEmpty()) {
                    it.error = getString(R.string.error_string); flag = false


                } else {
                    it.error = null
                }

            }
            if (flag) {
                val email = findViewById<TextInputEditText>(R.id.edtEmail).text.toString().trim()
            // The email format is checked only once no field is blank.
            if (AppUtils.isValidEmail(email)) {
                callForUpdateProfile()
            }
            else{
                this.setMessage(getString(R.string.validEmail))
            }
            }
        })
    }

    private fun callForUpdateProfile() {
        // Without a connection it returns before the dialog is shown, so no request is made.
        if (!InternetConnection.checkConnection(mContext)) {
            return
        }
        // The photo part is optional. It stays null when no photo was picked or
        // getImageRequestBody returns null, and it is passed on as null.
        var body: MultipartBody.Part? = null
        if (path.isNotEmpty()) {
            val file = File(path)
            getImageRequestBody(file)?.let {
                body = MultipartBody.Part.createFormData(WebConstant.USERPROFILEPHOTO, file.name, it)
            }
        }

        ProgressDialog.show(mContext)
        // The trimmed name, the trimmed email and the stored userID go as text parts alongside the
        // optional photo.
        ApiClient.getInstance().apiServices.updateProfile(
            converToRequest(findViewById<TextInputEditText>(R.id.edtFullName).text.toString().trim()),
            converToRequest(findViewById<TextInputEditText>(R.id.edtEmail).text.toString().trim()),
            converToRequest(userData.result.userID.toString()),
            body
        ).enqueue(object : Callback<Register> {
            override fun onResponse(call: Call<Register>, response: Response<Register>) {
                ProgressDialog.dismiss()
                // Only an HTTP code equal to WebConstant.SUCCESS is handled. Any other code just
                // dismisses the dialog without a message.
                if(response!=null && response.code()==WebConstant.SUCCESS) {
                    if (response.body()!!.status) {
                        if (response.body()!!.message.isNotEmpty()) {
                            this@EditProfileActivity.setMessage(response.body()!!.message)
                        }

                        val gson = Gson()
                        // The whole reply is stored as the new "userData", so the next screen that
                        // reads it sees the updated profile.
                        val json = gson.toJson(response.body()!!)
                        SharedPrefHelper.save("userData", json)
                        val intent = Intent(this@EditProfileActivity, HomeActivity::class.java)
                        this@EditProfileActivity.startActivityForResult(intent, -1, null)
                        // finishAffinity closes this activity and those below it in the task, so
                        // Back does not return to the edit screen.
                        this@EditProfileActivity.finishAffinity()
                    } else {
                        if (response.body()!!.message.isNotEmpty()) {
                            this@EditProfileActivity.setMessage(response.body()!!.message)
                        }

                    }
                }
            }

            override fun onFailure(call: Call<Register>, t: Throwable) {
                // A network failure only dismisses the dialog; no message is shown.
                ProgressDialog.dismiss()
            }
        })


    }

    private fun initValues() {

        mContext = this
        findViewById<View>(R.id.include).findViewById<AppCompatTextView>(R.id.ivBackButton).setOnClickListener {
            finish()
        }
        // On confirmation, SharedPrefHelper.clearAll removes "userData" along with every other
        // stored value. Home then restarts in a cleared task, just as after an update.
        findViewById<View>(R.id.include).findViewById<AppCompatTextView>(R.id.tvLogout).setOnClickListener {
            showDialog(getString(R.string.app_name),"Are you sure you want to logout?",
                Constant.YES,
                { dialog, which ->
                    SharedPrefHelper.clearAll()
                    val intent = Intent(this@EditProfileActivity, HomeActivity::class.java)
                    this@EditProfileActivity.startActivityForResult(intent, -1, null)
                    this@EditProfileActivity.finishAffinity()

                }, Constant.NO,
                { dialog, which ->

                })
        }

    }
    private fun openPhotoPicker() {
        val extras = Bundle()
        // Asks the picker for a single image through Constant.SELECTIONTAG.
        extras.putInt(Constant.SELECTIONTAG, 1)
        val intent = Intent(mContext, SingleselectActivity::class.java).putExtras(extras)
        // The 204 request code must match the check in onActivityResult.
        startActivityForResult(intent, 204)

    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 123) {
            openPhotoPicker()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code leaves path and the shown image unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode==204){
            val stringExtra = data?.getStringExtra(ConstantUtil.CAP_GAL_PATH)
            if(stringExtra != null && stringExtra.isNotEmpty()){
                // Set to the original file first, so an upload before compression finishes, or
                // after it fails, sends the uncompressed image.
                path = stringExtra
                Glide.with(mContext!!).setDefaultRequestOptions(RequestOptions().placeholder(R.drawable.ic_profile)).load(path).apply(RequestOptions().circleCrop()).into(findViewById<CircleImageView>(R.id.ivProfileUpdate))
                // Compressed copies go to Pictures/Silicompressor/images in public external
                // storage.
                val externalFilesDir = File(
                    "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()}/Silicompressor/images"
                )

                // Compress the picked image into the pictures folder before it is uploaded
                if (externalFilesDir.mkdirs() || externalFilesDir.isDirectory) {
                    // Parameters are the source path and then the target folder, read as params[0]
                    // and params[1].
                    ImageCompressionAsyncTask(this).execute(
                        path, externalFilesDir.absolutePath
                    )
                }
            }


        }

    }

    /**
     * Declared inner so that onPostExecute can overwrite the activity's path.
     */
    private inner class ImageCompressionAsyncTask(context: Context) :
        AsyncTask<String, Void, String>() {

        var mContext: Context = context

        override fun onPreExecute() {
            super.onPreExecute()
            ProgressDialog.show(mContext,mContext.resources.getString(R.string.c_wait),mContext.resources.getString(R.string.c_loading))


        }

        override fun doInBackground(vararg params: String): String {
            // Runs off the main thread and returns the path of the compressed copy.
            return SiliCompressor.with(mContext).compress(params[0], File(params[1]))
        }

        override fun onPostExecute(compressedFilePath: String?) {
            ProgressDialog.dismiss()
            // A null or empty result keeps the previous path, which is the original picked file.
            if (compressedFilePath!=null && compressedFilePath.isNotEmpty()){
                path = compressedFilePath
            }
        }

    }
}
