/*
 * Shows a three-column grid of photos from a remote photo API and lets the user switch to keyword
 * search results or open a photo in the editor. Pages load as the user scrolls: onLoadMore calls
 * loadAPI or loadAPIBySearch, depending on whether searchKeyboard is still empty. Both loaders
 * share myAdapter and the page counters. initValues must build the adapter before onCreate sends
 * the first request. Tapping a photo downloads it through callForDownlaodUrl, writes it to a temp
 * file and starts PhotoEditingKotlinActivity with that file's path. While resumed, the screen also
 * closes itself when a CloseBottomShhet event arrives.
 */
package com.ixvavan.instazz.activities.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.photoeditor.PhotoEditingKotlinActivity
import com.ixvavan.instazz.adapters.search.PhotoAdapter
import com.ixvavan.instazz.eventbus.CloseBottomShhet
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.model.search.ResponsePhotoBySearch
import com.ixvavan.instazz.model.search.ResponsePhotoList
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.util.EndlessRecyclerViewScrollListener
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.utilities.WebConstant
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_template_search.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.Random
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback

class UnsplashActivity : BaseActivity(), OnItemClick {

    private var mContext: Context? = null
    private var mManager: GridLayoutManager? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    private var myAdapter: PhotoAdapter? = null
    /**
     * Page number for the unfiltered photo list. It starts at 1, and onLoadMore increments it
     * before each further request.
     */
    private var mPage: Int = 1
    /**
     * Page number for search results. Each query submit sets it back to 1, and onLoadMore
     * increments it for later pages.
     */
    private var mPageBySearch: Int = 1
    /**
     * While empty, scrolling pages the unfiltered list. After the first submitted query, scrolling
     * pages that query's results; no shown code clears it again.
     */
    private var searchKeyboard: String = ""
    /**
     * Set by writeResponseBodyToDisk and read by callForDownlaodUrl to pass the saved file's path
     * to the editor.
     */
    private var downloadedFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_search)

        initValues()
        searchManage()

        // The loading animation covers only the first page; later pages show a progress row at the
        // end of the grid instead.
        if (mPage == 1)
            animation_view.visibility = View.VISIBLE
        if (Utils.checkInternetConenction(mContext)) {
            tvNodata.visibility = View.GONE
            loadAPI(mPage)
        } else {
            tvNodata.text = Constant.NO_INTERNET
            tvNodata.visibility = View.VISIBLE
            animation_view.visibility = View.GONE
        }
    }

    private fun searchManage() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Builds a fresh, empty adapter before loading page 1, so the new query's results do
            // not mix with rows already listed. Returning false leaves the SearchView's default
            // submit handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {
                mPageBySearch = 1
                searchKeyboard = query
                if (Utils.checkInternetConenction(mContext)) {
                    tvNodata.visibility = View.GONE
                    setAdapter()
                    loadAPIBySearch(searchKeyboard, true)
                } else {
                    tvNodata.text = Constant.NO_INTERNET
                    tvNodata.visibility = View.VISIBLE
                }
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
    }

    private fun setAdapter() {
        // Photo rows take one of the three columns. The progress row takes all three, so the
        // loading indicator sits alone on a full row under the photos.
        mManager = GridLayoutManager(this, 3)
        mManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (myAdapter?.getItemViewType(position)) {
                    PhotoAdapter.VIEW_TYPE.VIEWITEM -> 1
                    PhotoAdapter.VIEW_TYPE.VIEW_PROG -> 3
                    else -> -1
                }
            }
        }
        myAdapter = PhotoAdapter(this, ArrayList<ResponsePhotoList>(), this)
        rvSearchList.layoutManager = mManager
        rvSearchList.adapter = myAdapter
        rvSearchList.itemAnimator = null
        rvSearchList.setItemViewCacheSize(100)
        // Each load-more step first adds a placeholder progress row with addEmptyModel. The next
        // response or failure removes it again through removeModel.
        scrollListener = object : EndlessRecyclerViewScrollListener(mManager!!) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                if (searchKeyboard.isNotEmpty()) {
                    myAdapter?.addEmptyModel()
                    ++mPageBySearch
                    loadAPIBySearch(searchKeyboard)
                } else {
                    myAdapter?.addEmptyModel()
                    ++mPage
                    loadAPI(mPage)
                }
            }

            override fun myScrolled(dy: Int) {
            }

        }
        rvSearchList.addOnScrollListener(scrollListener!!)
    }

    private fun loadAPI(page: Int) {
        val apiService = ApiClient.getInstance().getApiServices()
        val callback = apiService.getAllPhotos(WebConstant.getPhotoUrl() + "photos/", getString(R.string.access_key), page.toString(), "20")
        // Captures the adapter that is current when the request is made. If a search submit
        // replaces myAdapter before the reply arrives, the check below drops the reply, so
        // unfiltered photos never land in the search list.
        val requestAdapter = myAdapter

        callback?.enqueue(object : Callback<ArrayList<ResponsePhotoList>> {
            override fun onResponse(call: Call<ArrayList<ResponsePhotoList>>, response: retrofit2.Response<ArrayList<ResponsePhotoList>>) {
                if (requestAdapter !== myAdapter) return
                animation_view.visibility = View.GONE
                // Runs on every response for the current list so the row added by addEmptyModel in
                // onLoadMore does not stay at the end of the list.
                myAdapter?.removeModel()
                if (response.body() != null) {
                    val arrayList = response.body()
                    arrayList?.run {
                        // An empty page adds nothing, so the grid keeps its current rows.
                        if (arrayList.size > 0) {
                            myAdapter?.addModels(arrayList)
                        }
                    }


                } else {
                    // Passes the error body text to setMessage when the response has no body.
                    setMessage(response.errorBody()?.string().isEmptyString())
                }
            }

            override fun onFailure(call: Call<ArrayList<ResponsePhotoList>>, t: Throwable) {
                Utils.Log("Post ", t.message)
                if (requestAdapter !== myAdapter) return
                myAdapter?.removeModel()
            }

        })
    }

    private fun loadAPIBySearch(keybword: String, isNewKeyWord: Boolean = false) {

        // Reads the page number from mPageBySearch, not from a parameter, so callers must set the
        // counter before calling.
        if (mPageBySearch == 1)
            animation_view.visibility = View.VISIBLE

        val apiService = ApiClient.getInstance().getApiServices()

        val callback = apiService.getPhotoBySearch(WebConstant.getPhotoUrl() + "search/photos/", getString(R.string.access_key), keybword, mPageBySearch.toString(), "20")

        callback.enqueue(object : Callback<ResponsePhotoBySearch> {
            override fun onFailure(call: Call<ResponsePhotoBySearch>, t: Throwable) {
                myAdapter?.removeModel()
                Utils.Log("ERROR ", t.message)
            }

            override fun onResponse(call: Call<ResponsePhotoBySearch>, response: retrofit2.Response<ResponsePhotoBySearch>) {
                if (mPageBySearch == 1)
                    animation_view.visibility = View.GONE
                myAdapter?.removeModel()
                if (response.body() != null) {
                    // Appends the results only when the page has at least one photo; the list is
                    // cast to ArrayList for addModels.
                    if (!response.body()?.results.isNullOrEmpty() && myAdapter != null) {
                        myAdapter?.addModels(response.body()?.results!! as ArrayList<ResponsePhotoList>)
                    }
                    // Shows the empty state only when this page has no results and the grid is
                    // already empty. For example, page 1 of a keyword with no matches shows
                    // NO_DATA_FUOND. An empty page 3 keeps the photos from pages 1 and 2 on
                    // screen.
                    if (response.body()?.results.isNullOrEmpty() && myAdapter != null && myAdapter!!.getItemCount() == 0) {
                        emptyView(true)
                    } else {
                        emptyView(false)
                    }
                } else {
                    // No body (e.g. an error response): show the empty state when nothing is listed yet
                    if (response.body()?.results.isNullOrEmpty() && myAdapter != null && myAdapter!!.getItemCount() == 0) {
                        emptyView(true)
                    }
                }
            }

        })
    }

    /**
     * Shows either the no-data message or the grid, never both: true hides the grid, false hides
     * the message.
     */
    fun emptyView(flag: Boolean) {
        if (flag) {
            tvNodata.text = Constant.NO_DATA_FUOND
            tvNodata.visibility = View.VISIBLE
            rvSearchList.visibility = View.GONE
        } else {
            tvNodata.visibility = View.GONE
            rvSearchList.visibility = View.VISIBLE
        }
    }


    /**
     * Stores the context used by the connectivity checks and the progress dialog. Builds the first
     * adapter, which onCreate's loadAPI needs.
     */
    private fun initValues() {
        mContext = this
        setOnSafeClickListener(ivBackButton) {
            finish()
        }
        setAdapter()
    }


    /**
     * The event bus is registered only between onResume and onPause. An event posted while this
     * screen is paused is not handled until it is resumed again.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // registerSticky also delivers a sticky CloseBottomShhet that was posted before this
        // registration.
        EventBus.getDefault().registerSticky(this)
    }

    fun onEventMainThread(closeBottomShhet: CloseBottomShhet) {
        // Removes the sticky event first, so a later sticky registration does not receive it again
        // and close another screen.
        EventBus.getDefault().removeStickyEvent(closeBottomShhet)
        finish()
    }

    /**
     * Uses the regular-size URL of the tapped photo and starts the download only when the adapter
     * holds items.
     */
    override fun click(pos: Int, v: View) {
        if (myAdapter != null && myAdapter?.itemCount!! > 0) {
            manageDownload(myAdapter!!.getItemPosition(pos).getUrls()!!.getRegular().isEmptyString())
        }
    }


    private fun manageDownload(imageURL: String) {
        if (Utils.checkInternetConenction(mContext))
            callForDownlaodUrl(imageURL)
        else {
            setMessage(Constant.NO_INTERNET)
        }
    }

    /**
     * Copies the body in 4096-byte chunks into a new file in TEMP_DIRECTORY; a random integer in
     * the name keeps files apart. For example, a 10,000-byte body is read as 4096, 4096 and 1808
     * bytes, then read returns -1. Returns true only after the flush succeeds, and false on any
     * IOException; the finally block closes both streams either way. The logged total may be -1
     * when the server sends no length.
     */
    fun writeResponseBodyToDisk(body: ResponseBody): Boolean {
        try {
            downloadedFile = File(Constant.TEMP_DIRECTORY + File.separator + "Picfy_Unsplash" + Random().nextInt() + Constant.JPEG)
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                val fileReader = ByteArray(4096)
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
                    Utils.Log("data", "file download: $fileSizeDownloaded of $fileSize");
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

    private fun callForDownlaodUrl(imageURL: String) {
        // The dialog is dismissed in both callbacks before any other handling, so it closes
        // whether the download succeeds or fails.
        ProgressDialog.show(mContext!!, mContext!!.resources.getString(R.string.wait), "Downloading...")
        val apiService = ApiClient.getInstance().getApiServices()

        val callback = apiService.downloadImage(imageURL.isEmptyString())
        callback.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                setMessage("Fail")
                ProgressDialog.dismiss()
            }

            override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                ProgressDialog.dismiss()
                if (response.isSuccessful) {
                    Utils.Log("data", "server contacted and has file");

                    // The file is written inside the response callback, before the editor is
                    // started.
                    var writtenToDisk = writeResponseBodyToDisk(response.body()!!)
                    Utils.Log("data", "file download was a success? " + writtenToDisk);
                    if (writtenToDisk) {
                        val a4Intent = Intent(this@UnsplashActivity, PhotoEditingKotlinActivity::class.java)
                        // The path comes from writeResponseBodyToDisk, which has just set
                        // downloadedFile.
                        a4Intent.putExtra(ConstantUtil.CAP_GAL_PATH, downloadedFile!!.absolutePath)
                        // A negative request code means no result comes back to this activity.
                        // finish() then removes this screen, so Back from the editor does not
                        // return to the grid.
                        startActivityForResult(a4Intent, -1, null)
                        finish()
                    } else {
                        setMessage("Fail")
                    }
                } else {
                    Utils.Log("data", "server contact failed");
                    setMessage("Fail")
                }
            }
        })
    }
}
