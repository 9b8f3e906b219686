/*
 * Shows a zoomable preview of an image path taken from the intent, with a download button shown
 * only when the intent's flag is "true". Downloading checks openCamera(), then connectivity, then
 * fetches the image through the API client. The body is streamed into a randomly named JPEG in the
 * temp directory, and the photo editor opens on that file before this activity finishes. The
 * futureStudioIconFile field carries the written file from writeResponseBodyToDisk to the response
 * callback.
 */
package com.ixvavan.instazz.activities.preview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.photoeditor.PhotoEditingKotlinActivity
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Utils
import com.jsibbold.zoomage.ZoomageView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Random

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PreviewActivity : BaseActivity() {
    private var mContext: Context? = null
    private var path: String = ""
    /**
     * writeResponseBodyToDisk sets this before copying any bytes, and onResponse reads it to hand
     * the saved file's path to the editor.
     */
    internal var futureStudioIconFile: File? = null
    /**
     * This is compared with the literal "true", and any other value hides the download button.
     */
    private var isFrom: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        mContext = this
        getIntentValues()
        setImageView()
    }

    private fun setImageView() {
        setOnSafeClickListener(findViewById<AppCompatTextView>(R.id.imageBackButton)) { finish() }
        Glide.with(mContext!!)
                .setDefaultRequestOptions(RequestOptions()
                        .placeholder(R.drawable.instazzthumb_3x))
                .load(path)
                .into(findViewById<ZoomageView>(R.id.ivPreview))
        if (isFrom == "true") {
            findViewById<AppCompatImageView>(R.id.ivDownload).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.ivDownload).visibility = View.GONE
        }
        setOnSafeClickListener(findViewById<AppCompatImageView>(R.id.ivDownload)) {
            // The download starts here only when openCamera() returns true, and
            // onPermissionsGranted with code 123 also calls manageDownload.
            if (openCamera()) {
                manageDownload()
            }
        }
    }

    private fun manageDownload() {
        if (Utils.checkInternetConenction(mContext)) {
            callForDownlaodUrl()
        } else {
            setMessage(Constant.NO_INTERNET)
        }
    }

    private fun callForDownlaodUrl() {
        ProgressDialog.show(mContext!!, mContext!!.resources.getString(R.string.wait), "Downloading...")
        val call = ApiClient.getInstance().apiServices.downloadImage(path.isEmptyString())
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The dialog is dismissed first so that every outcome of this response closes it.
                ProgressDialog.dismiss()
                if (response.isSuccessful) {
                    Utils.Log("data", "server contacted and has file")
                    val writtenToDisk = writeResponseBodyToDisk(response.body()!!)
                    Utils.Log("data", "file download was a success? $writtenToDisk")
                    if (writtenToDisk) {
                        val intent = Intent(this@PreviewActivity, PhotoEditingKotlinActivity::class.java)
                        intent.putExtra(ConstantUtil.CAP_GAL_PATH, futureStudioIconFile!!.absolutePath)
                        // A negative request code means no result is delivered back, and this
                        // activity finishes right after anyway.
                        startActivityForResult(intent, -1, null)
                        finish()
                    } else {
                        setMessage("Fail")
                    }
                } else {
                    Utils.Log("data", "server contact failed")
                    setMessage("Fail")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                setMessage("Fail")
                ProgressDialog.dismiss()
            }
        })
    }

    private fun getIntentValues() {
        if (intent != null) {
            // Both extras are asserted non-null, so starting this activity without NAME or DATA
            // throws a NullPointerException.
            path = intent.getStringExtra(Constant.NAME)!!
            isFrom = intent.getStringExtra(Constant.DATA)!!
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Returns true only when the whole stream is copied and flushed, and any IOException while
     * opening or copying returns false. Both streams are closed in the finally block either way.
     */
    internal fun writeResponseBodyToDisk(body: ResponseBody): Boolean {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            val ran = Random()
            // nextInt() can be negative, so the name may contain a minus sign, as in
            // Picfy_Unsplash-42 followed by Constant.JPEG.
            val name = "Picfy_Unsplash" + ran.nextInt() + Constant.JPEG
            futureStudioIconFile = File(Constant.TEMP_DIRECTORY + File.separator + name)
            try {
                val fileReader = ByteArray(4096)
                // contentLength() is -1 when the size is unknown, and this value only feeds the
                // progress log.
                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0
                inputStream = body.byteStream()
                outputStream = FileOutputStream(futureStudioIconFile)
                // The body is copied in 4096-byte chunks until read returns -1, so a 10000-byte
                // body takes reads of 4096, 4096 and 1808.
                while (true) {
                    val read = inputStream!!.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(fileReader, 0, read)
                    fileSizeDownloaded += read.toLong()
                    Utils.Log("data", "file download: $fileSizeDownloaded of $fileSize")
                }
                outputStream.flush()
                return true
            } catch (e: IOException) {
                return false
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            return false
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Only request code 123 resumes the download, and other codes are ignored.
        if (requestCode == 123) {
            manageDownload()
        }

    }
}
