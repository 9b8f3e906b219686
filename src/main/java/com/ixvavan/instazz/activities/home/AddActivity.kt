/*
 * Builds an "add" screen with three fixed shortcut rows (edit, create and photo tools) and two
 * rows filled from the network (trending templates and free photos). onCreate sets up the views
 * and the fixed adapters, then starts each network call only when Utils reports a connection; each
 * call shows its loading row and hides it when the Retrofit callback returns. Choosing a free
 * photo downloads it to Constant.TEMP_DIRECTORY through writeResponseBodyToDisk, which sets
 * downloadedFile before the editor is opened with that path. The camera path runs createImageFile
 * (which sets currentPhotoPath), the capture intent, onActivityResult, then
 * ImageCompressionAsyncTask, which opens the editor on the compressed file. EventBus registration
 * lasts from onResume to onPause, so Close events can end the screen.
 */
package com.ixvavan.instazz.activities.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import com.iceteck.silicompressorr.SiliCompressor
import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.collapse.SelectActivity
import com.ixvavan.instazz.activities.photoeditor.PhotoEditingKotlinActivity
import com.ixvavan.instazz.activities.photoselection.MultiPhotoSelectActivity
import com.ixvavan.instazz.activities.search.UnsplashActivity
import com.ixvavan.instazz.activities.sticker.SelectCollageActivity
import com.ixvavan.instazz.eventbus.Close
import com.ixvavan.instazz.eventbus.ViewPos
import com.ixvavan.instazz.home.model.BottomSheetStoryFragment
import com.ixvavan.instazz.home.model.FreePhotoItemAdapter
import com.ixvavan.instazz.home.model.Result
import com.ixvavan.instazz.home.model.TrendingCategoryItemAdapter
import com.ixvavan.instazz.home.model.TrendingTempate
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.model.search.ResponsePhotoList
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.template.TemplateApiRequest
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.utilities.WebConstant
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_add.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Random

@Suppress("IMPLICIT_CAST_TO_ANY")
class AddActivity : BaseActivity() {

    /**
     * Request code that onActivityResult matches to pick out the camera capture result from other
     * results.
     */
    private val TAKE_PHOTO = 1
    var mContext: Context? = null
    private var mActivity: Activity? = null
    /**
     * The three lists are filled once during onCreate, and each item's position selects the action
     * in its adapter's click handler.
     */
    private var editList: java.util.ArrayList<HomeItem>? = null
    private var createList: java.util.ArrayList<HomeItem>? = null
    private var photoToolsList: java.util.ArrayList<HomeItem>? = null
    private var templateCategoryItemAdapter: TrendingCategoryItemAdapter? = null
    var freePhotoItemAdapter: FreePhotoItemAdapter? = null
    /**
     * Screen width divided by 3.8, so a 1080 px screen gives about 284.2, which toInt() turns into
     * 284 when it is passed to the network-row adapters.
     */
    var itemWidth: Double = 0.0

    /**
     * initValues must run first, because it assigns mContext, mActivity and the lists that the
     * setup calls after it dereference with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add)

        initValues()
        setAdapterEdit()
        setAdapterCreate()
        setPhotoEditorTools()
        setTrandingTemplate()
        setFreePhoto()
    }

    private fun setTrandingTemplate() {
        // When offline, no request is sent: the loading row is hidden, tvNodata is shown, and
        // rvTrending gets no adapter.
        if (Utils.checkInternetConenction(mContext)) {
            tvNodata.visibility = View.GONE
            callForTrendingApiCall()
        } else {
            lnTrending.visibility = View.GONE
            tvNodata.visibility = View.VISIBLE
        }
    }

    private fun setFreePhoto() {
        // Same pattern as the trending row, but with the free-photo views; offline leaves
        // rvFreePhoto without an adapter.
        if (Utils.checkInternetConenction(mContext)) {
            tvNodataFreePhoto.visibility = View.GONE
            callForFreePhotoApiCall()
        } else {
            lnFreePhoto.visibility = View.GONE
            tvNodataFreePhoto.visibility = View.VISIBLE
        }
    }

    @SuppressLint("InflateParams")
    private fun initValues() {
        mContext = this
        mActivity = this

        editList = ArrayList()
        createList = ArrayList()
        photoToolsList = ArrayList()
        
        ivCloseMenu.setOnSafeClickListener { finish() }
        // goToDesignStore posts a sticky ViewPos(1) and then closes this screen.
        lnAll.setOnSafeClickListener { goToDesignStore() }
        lnAllFreePhoto.setOnSafeClickListener {
            val intent = Intent(this, UnsplashActivity::class.java)
            startActivityForResult(intent, Activity.RESULT_OK)
        }

        // Nested scrolling is turned off for every row, so the rows scroll with their enclosing
        // container instead of scrolling on their own.
        rvTrending.isNestedScrollingEnabled = false
        rvEdit.isNestedScrollingEnabled = false
        rvCreate.isNestedScrollingEnabled = false
        rvFreePhoto.isNestedScrollingEnabled = false
        rvPhotoTools.isNestedScrollingEnabled = false

        itemWidth = ((InstazzApplication.getScreenWidth(mContext!!) / 3.8))
    }


    private fun setAdapterEdit() {
        // Positions 0 and 1 here match the when branches below: 0 opens the photo picker for
        // editing, and 1 starts the camera flow.
        editList!!.add(HomeItem(0, "Edit Photo", R.drawable.ic_edit_1))
        editList!!.add(HomeItem(1, "Camera", R.drawable.ic_edit_3))

        rvEdit.adapter = EditAdapter(mContext!!, mActivity!!, editList!!, object : OnItemClick {
            override fun click(pos: Int, v: View) {
                when (pos) {
                    0 -> goToPhotoEditor()
                    1 -> {
                        // The capture intent is sent right away only when openCamera() returns
                        // true; onPermissionsGranted also sends it when request code 123 is
                        // granted.
                        if (openCamera()) {
                            dispatchTakePictureIntent()
                        }
                    }
                }
            }

        })

    }

    private fun setAdapterCreate() {
        createList!!.add(HomeItem(0, "Collage", R.drawable.ic_create_1))
        createList!!.add(HomeItem(1, "Layout", R.drawable.ic_create_4))
        if (!"indigrid".equals("indigrid",ignoreCase = true)) {
            createList!!.add(HomeItem(2, "BG Remove", R.drawable.ic_create_3))
        }
        rvCreate.adapter = CreateAdapter(mContext!!, mActivity!!, createList!!, object : OnItemClick {
            override fun click(pos: Int, v: View) {
                when (pos) {
                    0 -> goToCollage()
                    1 -> goToLayout()
                    2 -> goTocut(7)
                }
            }
        })

    }

    private fun setPhotoEditorTools() {
        // Position 0 opens the picker with selection tag 5 and position 1 with tag 6; the tag
        // tells MultiPhotoSelectActivity which flow to run.
        photoToolsList!!.add(HomeItem(0, "Collage", R.drawable.ic_photo_tools_1))
        photoToolsList!!.add(HomeItem(1, "Mirror", R.drawable.ic_photo_tools_2))
        rvPhotoTools.adapter = PhotoToolsadapter(mContext!!, mActivity!!, photoToolsList!!, object : OnItemClick {
            override fun click(pos: Int, v: View) {

                when (pos) {
                    0 -> goTocut(5)
                    1 -> goTocut(6)
                }
            }


        })
    }


    /**
     * Only request code 123 is handled here; grants for any other code are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 123) {
            dispatchTakePictureIntent()
        }
    }


    private fun callForTrendingApiCall() {
        lnTrending.visibility = View.VISIBLE
        val request = TemplateApiRequest()
        // The request carries the platform, WebConstant.VERSION and a fixed version string to the
        // trending-category endpoint.
        request.os = "android"
        request.version = WebConstant.VERSION
        request.versionNo = "3.5.06"

        val genericApiServices = ApiClient.getInstance().apiServices
        val call = genericApiServices.getTrendingTemplateCategory(request)


        call.enqueue(object : Callback<TrendingTempate> {
            override fun onResponse(call: Call<TrendingTempate>, response: Response<TrendingTempate>) {
                // The loading row is hidden on every response, including error codes, before the
                // code is checked.
                lnTrending.visibility = View.GONE
                Utils.Log("Data", "Sucess")
                // An adapter is built only for WebConstant.SUCCESS with a non-empty result list;
                // any other outcome leaves the row blank and shows no message.
                if (response.code() == WebConstant.SUCCESS) {
                    if (response.body()!!.result.size > 0) {
                        setAdapter(response.body()!!.url, response.body()!!.fontUrl, response.body()!!.result)

                    }
                }
            }

            override fun onFailure(call: Call<TrendingTempate>, t: Throwable) {
                Utils.Log("Template", t.toString())
                lnTrending.visibility = View.GONE
            }
        })
    }

    private fun callForFreePhotoApiCall() {
        lnFreePhoto.visibility = View.VISIBLE

        val genericApiServices = ApiClient.getInstance().apiServices
        val call = genericApiServices.getAllPhotos(WebConstant.getPhotoUrl() + "photos/", getString(R.string.access_key), "1", "6")

        call.enqueue(object : Callback<java.util.ArrayList<ResponsePhotoList>> {
            override fun onResponse(call: Call<java.util.ArrayList<ResponsePhotoList>>, response: Response<java.util.ArrayList<ResponsePhotoList>>) {

                Utils.Log("Data", "Sucess")
                // As with the trending call, the loading row is hidden on every response before
                // the code and the body size are checked.
                lnFreePhoto.visibility = View.GONE
                if (response.code() == WebConstant.SUCCESS) {
                    if (response.body()!!.size > 0) {
                        freePhotoItemAdapter = FreePhotoItemAdapter(mContext!!, response.body()!!,itemWidth.toInt(), object : onItemClick {
                            override fun click(i: Int) {
                                // Guards the tap against a missing or empty adapter; the item at
                                // position i is passed as the image URL to manageDownload.
                                if (freePhotoItemAdapter != null && freePhotoItemAdapter!!.itemCount > 0) {

                                    manageDownload(freePhotoItemAdapter!!.getItem(i))
                                }
                            }
                        })
                        rvFreePhoto.adapter = freePhotoItemAdapter
                    }
                }
            }

            override fun onFailure(call: Call<java.util.ArrayList<ResponsePhotoList>>, t: Throwable) {
                Utils.Log("Template", t.toString())
                lnFreePhoto.visibility = View.GONE
            }
        })
    }

    @SuppressLint("NewApi")
    fun manageDownload(imageURL: String) {

        if (Utils.checkInternetConenction(mContext)) {
            callForDownlaodUrl(imageURL)
        } else {
            setMessage(StringBuilder().append(Constant.NO_INTERNET).toString())
        }

    }

    private fun callForDownlaodUrl(imageURL: String) {
        // The dialog opened here is dismissed at the start of onResponse and in onFailure, so it
        // closes whether the call succeeds or fails.
        ProgressDialog.show(mContext!!, mContext!!.resources.getString(R.string.wait), "Downloading...")

        val genericApiServices = ApiClient.getInstance().apiServices
        val call = genericApiServices.downloadImage(imageURL.isEmptyString())


        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                ProgressDialog.dismiss()

                // isSuccessful covers HTTP 2xx codes; any other status shows "Fail" without
                // writing anything.
                if (response.isSuccessful) {
                    Utils.Log("data", "server contacted and has file")

                    val writtenToDisk = writeResponseBodyToDisk(response.body()!!)

                    Utils.Log("data", "file download was a success? $writtenToDisk")
                    if (writtenToDisk) {
                        val intent = Intent(this@AddActivity, PhotoEditingKotlinActivity::class.java)
                        // downloadedFile was just set by writeResponseBodyToDisk for this
                        // download.
                        intent.putExtra(ConstantUtil.CAP_GAL_PATH, downloadedFile!!.absolutePath)
                        startActivityForResult(intent, Activity.RESULT_OK)
                        // This screen closes once the editor has been launched with the downloaded
                        // file's path.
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

    /**
     * From KitKat on, only the single path is scanned and the result is logged; older versions
     * broadcast ACTION_MEDIA_MOUNTED for the whole external storage root.
     */
    private fun notifyDownloaded(absolutePath: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Utils.Log("aaa", "" + absolutePath)
            MediaScannerConnection.scanFile(mContext, arrayOf(absolutePath), null) { path, uri ->
                Utils.Log("ExternalStorage", "Scanned $path:")
                Utils.Log("ExternalStorage", "-> uri=$uri")
            }
        } else {
            mContext!!.sendBroadcast(Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())))
        }
    }


    /**
     * Assigned at the start of writeResponseBodyToDisk, before any bytes are written, so it names
     * the target file even when the write fails; callers read it only after a true result.
     */
    var downloadedFile: File? = null

    fun writeResponseBodyToDisk(body: ResponseBody): Boolean {
        try {
            // Random().nextInt() can be negative, so a name may contain a minus sign; if the name
            // matches an existing file, FileOutputStream truncates and overwrites that file.
            val fileName = "Picfy_Unsplash_" + Random().nextInt() + Constant.JPEG

            downloadedFile = File(Constant.TEMP_DIRECTORY + File.separator + fileName)

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null

            try {
                // Copies in chunks of 4096 bytes until read() returns -1. For example, a
                // 10000-byte body takes three reads of 4096, 4096 and 1808 bytes.
                val fileReader = ByteArray(4096)

                // contentLength() is -1 when the length is unknown; it is used only in the
                // progress log.
                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0

                inputStream = body.byteStream()
                outputStream = FileOutputStream(downloadedFile)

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

                // The finally block still closes both streams before this true result reaches the
                // caller.
                return true
            } catch (e: IOException) {
                // A failure partway through the copy returns false and leaves the partly written
                // file on disk.
                return false
            } finally {
                inputStream?.close()

                outputStream?.close()
            }
        } catch (e: IOException) {
            return false
        }

    }

    /**
     * Runs only from the trending callback, and repeats the non-empty check before replacing the
     * row's adapter.
     */
    private fun setAdapter(imageURL: String, fontURL: String, templateList: java.util.ArrayList<Result>) {
        if (templateList.size > 0) {
            templateCategoryItemAdapter = TrendingCategoryItemAdapter(mContext!!, imageURL, fontURL, templateList, itemWidth.toInt(), object : onItemClick {
                override fun click(i: Int) {

                    if (templateCategoryItemAdapter != null && templateCategoryItemAdapter!!.itemCount > 0) {
                        val args = Bundle()
                        // The tapped item is cast to Serializable to go into the bundle under
                        // Constant.DATA; an item that is not Serializable would throw
                        // ClassCastException here.
                        args.putSerializable(Constant.DATA, templateCategoryItemAdapter!!.getItem(i) as Serializable)
                        val fragment = BottomSheetStoryFragment()
                        fragment.arguments = args
                        // fragment.tag is still null before the fragment is shown, so the sheet is
                        // added without a tag.
                        fragment.show(supportFragmentManager, fragment.tag)
                    }


                }

            })
            rvTrending.adapter = templateCategoryItemAdapter

        }
    }

    private fun goToPhotoEditor() {
        val intent = Intent(this, MultiPhotoSelectActivity::class.java)
        // Selection tag 1 starts the plain edit flow in the picker; goToLayout passes tag 3 to the
        // collage chooser instead.
        intent.putExtra(Constant.SELECTIONTAG, 1)
        startActivityForResult(intent, Activity.RESULT_OK)
    }

    private fun goToLayout() {
        val intent = Intent(this, SelectCollageActivity::class.java)
        intent.putExtra(Constant.SELECTIONTAG, 3)
        startActivityForResult(intent, Activity.RESULT_OK)
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // When no app can handle image capture, resolveActivity returns null and the tap does
        // nothing.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                // If the file cannot be created, the exception message is shown and photoFile
                // stays null, so the camera is not launched.
                setMessage(ex.message)
            }

            if (photoFile != null) {
                // FileProvider gives the camera app a content URI for the target file; the
                // authority must match a provider declared in the manifest, otherwise
                // getUriForFile throws.
                val photoURI = FileProvider.getUriForFile(applicationContext,
                        "com.picfy.indigrid" + Constant.FILEPROVIDER, photoFile)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, TAKE_PHOTO)
            }
        }
    }

    /**
     * Set by createImageFile before capture and read in onActivityResult; the path is kept only in
     * this field.
     */
    private var currentPhotoPath: String? = null

    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The pattern gives eight date digits, an underscore and six time digits. createTempFile
        // adds random characters after the prefix, so two captures in the same second still get
        // distinct names.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // createTempFile creates the empty file at once; if getExternalFilesDir returns null, it
        // falls back to the system temp directory.
        val image = File.createTempFile("JPEG_"+timeStamp+"_",".jpg",getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        currentPhotoPath = image.absolutePath
        return image
    }


    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The capture is announced to the media scanner before compression, using the same
            // currentPhotoPath.
            galleryAddPic()
            if (currentPhotoPath != null) {
                if (currentPhotoPath!!.isNotEmpty()) {

                    val compressedImageDirectory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/Silicompressor/images")
                    // mkdirs() returns false when the directory already exists, so isDirectory
                    // covers that case; if both are false, nothing happens and no message is
                    // shown.
                    if (compressedImageDirectory.mkdirs() || compressedImageDirectory.isDirectory) {
                        val imageCompressionAsyncTask = ImageCompressionAsyncTask(this)
                        // params[0] is the source photo path and params[1] is the output
                        // directory, read in that order by doInBackground.
                        imageCompressionAsyncTask.execute(currentPhotoPath,compressedImageDirectory.absolutePath)


                    }

                }
            }
        }
    }
    /**
     * As an inner class, the task can reach the outer mActivity; its own mContext parameter hides
     * the activity's field of the same name.
     */
    private inner class ImageCompressionAsyncTask(var mContext: Context) : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {
            super.onPreExecute()
            ProgressDialog.show(mContext, mContext.resources.getString(R.string.c_wait), mContext.resources.getString(R.string.c_loading))
        }



        override fun doInBackground(vararg params: String): String {
            // Runs off the main thread; the path string returned by SiliCompressor becomes the
            // argument of onPostExecute.
            return SiliCompressor.with(mContext).compress(params[0], File(params[1]))
        }

        override fun onPostExecute(compressedFilePath: String?) {
            ProgressDialog.dismiss()
            // A null or empty path only dismisses the dialog, and the editor is not opened.
            if(compressedFilePath != null && compressedFilePath.isNotEmpty()){
                val intent = Intent(mActivity, PhotoEditingKotlinActivity::class.java)
                intent.putExtra(ConstantUtil.CAP_GAL_PATH, compressedFilePath)
                // Started through the outer mActivity so the editor launches from the activity
                // rather than from the task's context.
                mActivity!!.startActivityForResult(intent, Activity.RESULT_OK)
            }


        }
    }

    private fun galleryAddPic() {
        if(currentPhotoPath != null && currentPhotoPath!!.isNotEmpty()){

            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).also { mediaScanIntent ->
                val f = File(currentPhotoPath!!)
                mediaScanIntent.data = Uri.fromFile(f)
                sendBroadcast(mediaScanIntent)
            }

        }
    }

    private fun goToCollage() {
        val intent = Intent(this, SelectActivity::class.java)
        startActivityForResult(intent, Activity.RESULT_OK)
    }

    private fun goTocut(selectionTag: Int) {
        val intent = Intent(this, MultiPhotoSelectActivity::class.java)
        intent.putExtra(Constant.SELECTIONTAG, selectionTag)
        startActivityForResult(intent, Activity.RESULT_OK)
    }

    private fun goToDesignStore() {
        // Because the event is sticky, EventBus keeps ViewPos(1) so a subscriber that registers
        // after this screen closes still receives it.
        EventBus.getDefault().postSticky(ViewPos(1))
        finish()
    }

    public override fun onPause() {
        super.onPause()
        // Turns off the transition animation, and the unregister call pairs with registerSticky in
        // onResume, so events arrive only while the screen is resumed.
        overridePendingTransition(0, 0)
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // registerSticky also delivers any stored sticky event that matches a handler here, so a
        // Close posted as sticky earlier can finish the screen as soon as it resumes.
        EventBus.getDefault().registerSticky(this)
    }


    /**
     * EventBus calls this handler on the main thread for each Close event; only isClose == 1
     * finishes the screen, and null or other values are ignored.
     */
    fun onEventMainThread(event: Close?) {
        if (event != null) {
            if (event.isClose == 1) {
                finish()
            }
        }
    }
}
