/*
 * Shows a downloadable font catalogue for one store category passed in the launching intent. The
 * font list is fetched from the server, merged row by row into the local Font_Category table, then
 * the whole table is read back into a list that feeds a RecyclerView adapter. A search field
 * filters that adapter once it exists. Taps on a row branch on the row's value code: some show a
 * review or purchase dialog, others only a message. The coin purchase spends coins on the server,
 * saves the new balance into the stored user and then starts the download through the adapter.
 */
package com.ixvavan.instazz.fragment.profile.store.activity

import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.general.register.Register
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.fragment.profile.store.adapter.FontDownloadAdapter
import com.ixvavan.instazz.fragment.profile.store.model.Category
import com.ixvavan.instazz.fragment.profile.store.model.Sticker
import com.ixvavan.instazz.fragment.profile.store.model.StickerGloblal
import com.ixvavan.instazz.home.model.onItemClick
import com.ixvavan.instazz.model.StrikerCategory
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.InternetConnection
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.showDialog
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.utilities.WebConstant
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FontDownloadActivity : BaseActivity(), onItemClick {
    /**
     * Set to this activity in initValues, so it stays null until then and every network check must
     * run after that call.
     */
    private var mContext: Context? = null
    /**
     * The category from the intent; null when the extra is missing, in which case nothing is
     * fetched and the list stays empty.
     */
    private var category: Category? = null
    /**
     * Created empty in initValues; initFont clears and refills this same list, and the adapter is
     * built on it.
     */
    private var stickerArrayList: ArrayList<StrikerCategory>? = null
    /**
     * Null until the first non-empty table read, so the search listener and click handlers check
     * it first.
     */
    private var mAdapter: FontDownloadAdapter? = null
    /**
     * Parsed from preferences; stays null when nothing is stored, which blocks the coin purchase
     * in click.
     */
    private var userData: Register? = null

    /**
     * Order matters here: the category must be read and mContext set before the connection check
     * and the fetch use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker)
        getIntentValues()
        initValues()
        setUserData()
        // Without a category no request is made and the no-data view keeps its layout visibility.
        if (category != null) {
            if (Utils.checkInternetConenction(mContext)) {
                findViewById<View>(R.id.tvNodata).visibility = View.GONE
                getStoreApi()
            } else {
                findViewById<View>(R.id.tvNodata).visibility = View.VISIBLE
            }
        }
        findViewById<AppCompatEditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Filtering is skipped until the adapter exists and while its downloadStatus is
                // true; the query is trimmed first, so "  serif " filters as "serif".
                if (mAdapter != null && mAdapter!!.downloadStatus != true) {
                    mAdapter!!.filter.filter(s.toString().trim())
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Builds the adapter only for a non-empty list, passing the category type along with the list
     * and the RecyclerView.
     */
    private fun setAdapter() {
        if (stickerArrayList!!.size > 0) {
            mAdapter = FontDownloadAdapter(
                this, stickerArrayList!!, findViewById(
                    R.id.rvStickerList
                ), this, category!!.type
            )
            findViewById<RecyclerView>(R.id.rvStickerList).adapter = mAdapter
        }
    }

    /**
     * An empty stored string means no logged-in user, and userData keeps its null value.
     */
    private fun setUserData() {
        if (SharedPrefHelper["userData", ""].length > 0) {
            userData =
                Gson().fromJson(SharedPrefHelper["userData", ""], Register::class.java)
        }
    }

    private fun getIntentValues() {
        if (intent != null) {
            // The cast to a nullable Category lets a missing extra give null instead of a cast
            // failure.
            category = intent.getSerializableExtra(Constant.RESULT) as Category?
        }
    }

    /**
     * Besides setting the context and list, wires the back button in the included toolbar layout
     * to close the screen.
     */
    private fun initValues() {
        mContext = this
        stickerArrayList = ArrayList()
        val include: View = findViewById(R.id.include)
        include.findViewById<View>(R.id.ivBackButton).setOnSafeClickListener { view -> finish() }
    }

    /**
     * Writes the same text to both the action bar, if one is present, and the on-screen category
     * label.
     */
    private fun setTitle(string: String) {
        val actionBar = supportActionBar
        actionBar?.title = string
        findViewById<AppCompatTextView>(R.id.tvCategoryName).text = string
    }

    /**
     * Only category type 4 maps to an endpoint ("getFont"); for any other type the title is set
     * and the method returns before a request is sent.
     */
    private fun getStoreApi() {
        if (!InternetConnection.checkConnection(mContext)) {
            return
        }
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        val type = if (category!!.type == 4) "getFont" else ""
        setTitle(category!!.name)
        if (type.length == 0) return

        // The request URL is the base URL with the endpoint name appended; the other three
        // arguments are fixed values sent with every call.
        ApiClient.getInstance().apiServices.getComman(
            WebConstant.getBaseUrl() + type,
            "android",
            WebConstant.VERSION,
            "3015"
        ).enqueue(object : Callback<Sticker> {
            // Called on the main thread by Retrofit, so the database writes and the list rebuild
            // below run on that thread.
            override fun onResponse(call: Call<Sticker>, response: Response<Sticker>) {
                findViewById<View>(R.id.animation_view).setVisibility(View.GONE)
                // Only an HTTP code equal to WebConstant.SUCCESS with a non-empty result list
                // updates the table; anything else just hides the animation.
                if (response.code() == WebConstant.SUCCESS && response.body() != null && response.body()!!.result.size > 0) {
                    val sticker = response.body()
                    val dbHandler = SQLiteHelper.getInstance(mContext)
                    val db = dbHandler!!.getWritableDatabase()
                    // The response's base url, joined with each category name and a file suffix to
                    // form the image and zip addresses.
                    val website = sticker!!.url
                    if (sticker.result.size > 0) {
                        // Each result is merged by name: the lookup decides between update and
                        // insert, so a name already stored never gets a second row.
                        for (i in 0 until sticker.result.size) {
                            if (db != null) {
                                try {
                                    val c = db.rawQuery(
                                        "select * from Font_Category where name=?",
                                        arrayOf(sticker.result.get(i).categoryName)
                                    )
                                    // Existing category: refresh its row, otherwise insert a new one
                                    if (c != null && c.count > 0) {
                                        // The update rewrites names, urls, count and value but
                                        // leaves the download column and id untouched, so a row's
                                        // download state survives a refresh.
                                        val values = ContentValues()
                                        var img_path: String
                                        var zip_path: String
                                        // For example a base url W and a category named Neon give
                                        // W + "Neon" + Constant.PNG for the image and W + "Neon" +
                                        // Constant.ZIP for the archive.
                                        img_path = website + sticker.result.get(i).categoryName + Constant.PNG
                                        zip_path = website + sticker.result.get(i).categoryName + Constant.ZIP
                                        values.put("name", sticker.result.get(i).categoryName)
                                        values.put("display_name", sticker.result.get(i).displayName)
                                        values.put("image_url", img_path)
                                        values.put("zip_url", zip_path)
                                        values.put("count", sticker.result.get(i).count)
                                        values.put("value", sticker.result.get(i).value)
                                        db.update(
                                            "Font_Category",
                                            values,
                                            "name=?",
                                            arrayOf(sticker.result.get(i).categoryName)
                                        )
                                    } else {
                                        // A new row starts with an empty download value and also
                                        // stores the server id, which the update path never
                                        // changes.
                                        val values = ContentValues()
                                        values.put("name", sticker.result.get(i).categoryName)
                                        values.put("download", "")
                                        values.put(
                                            "image_url",
                                            website + sticker.result.get(i).categoryName + Constant.PNG
                                        )
                                        values.put(
                                            "zip_url",
                                            website + sticker.result.get(i).categoryName + Constant.ZIP
                                        )
                                        values.put("count", sticker.result.get(i).count)
                                        values.put("value", sticker.result.get(i).value)
                                        values.put(
                                            "display_name",
                                            sticker.result.get(i).displayName
                                        )
                                        values.put("id", sticker.result.get(i).id)
                                        db.insert("Font_Category", null, values)
                                    }
                                    c?.close()
                                } catch (e: IllegalStateException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        // Runs once after the loop and reads the whole table, so rows stored by
                        // earlier fetches still appear even if this response left them out.
                        initFont(db)
                    }
                }
            }

            override fun onFailure(call: Call<Sticker>, t: Throwable) {
                findViewById<View>(R.id.animation_view).setVisibility(View.GONE)
            }
        })
    }

    /**
     * Rebuilds the shared list from every Font_Category row, then builds the adapter and closes
     * the database handle.
     */
    private fun initFont(db: SQLiteDatabase?) {
        var categories: Cursor? = null
        try {
            // Cleared first so repeated calls do not append duplicates of rows already shown.
            stickerArrayList!!.clear()
            if (db == null) {
                Log.e("db", "DB IS NULL")
            }
            categories = db!!.rawQuery("Select * from Font_Category", null)
            if (categories != null && categories.count > 0) {
                // moveToFirst before a do-while reads the first row before the first moveToNext;
                // the count check above keeps an empty table out of this loop.
                categories.moveToFirst()
                do {
                    val category = StrikerCategory()
                    // The item id comes from the font_pk column, not from the id column filled on
                    // insert.
                    category.id = categories!!.getString(categories!!.getColumnIndex("font_pk"))
                    category.name = categories!!.getString(categories!!.getColumnIndex("name"))
                    category.download =
                        categories!!.getString(categories!!.getColumnIndex("download"))
                    category.zipURL = categories!!.getString(categories!!.getColumnIndex("zip_url"))
                    category.imageURL =
                        categories!!.getString(categories!!.getColumnIndex("image_url"))
                    category.count = categories!!.getString(categories!!.getColumnIndex("count"))
                    category.value = categories!!.getString(categories!!.getColumnIndex("value"))
                    category.displayName =
                        categories!!.getString(categories!!.getColumnIndex("display_name"))
                    stickerArrayList!!.add(category)
                } while (categories!!.moveToNext())
                if (!categories!!.isClosed) {
                    categories!!.close()
                }
            }
            if (stickerArrayList!!.size > 0) {
                setAdapter()
            }
            // The handle is closed after the rows are read, so later database work needs a fresh
            // handle from the helper.
            if (db.isOpen) {
                db.close()
            }
        } catch (e: NullPointerException) {
        }
    }

    /**
     * The item is taken from the adapter by position, so it is the filtered list's entry when a
     * search is active.
     */
    override fun click(pos: Int) {
        if (mAdapter != null) {
            val strikerCategory = mAdapter!!.getItem(pos)
            val free = strikerCategory.value!!

            // Value "1" shows a review prompt; choosing to write a review opens the store listing
            // and also starts the download for this position.
            if (free == "1") {
                showDialog(
                    this,
                    getString(R.string.app_name),
                    getString(R.string.review_message),
                    getString(R.string.write_review),
                    DialogInterface.OnClickListener { dialog, which ->
                        AppUtils.openAppInGooglePlay(mContext)
                        if (mAdapter!!.itemCount > 0) mAdapter!!.downloadByCoin(pos)
                    },
                    getString(R.string.may_be_later),
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
            } else if (free == "2") {
                // Values "2", "3" and "0" only show a message naming the access kind.
                setMessage("Advertisement")
            } else if (free == "3") {
                setMessage("In-App Purchase")
            } else if (free == "4") {
                // Maps the category type to a word for the prompt, for example type 4 gives "Font"
                // and an unknown type gives an empty word.
                val type =
                    if (category!!.type == 1) "Sticker" else if (category!!.type == 2) "Filter" else if (category!!.type == 3) "Background" else if (category!!.type == 4) "Font" else if (category!!.type == 5) "Overlay" else ""
                showDialog(
                    this,
                    "Buy",
                    "Would you like to buy this " + strikerCategory.displayName + " " + type + " $" + strikerCategory.coinValue.toString()
                        .isEmptyString(),
                    getString(R.string.ok),
                    DialogInterface.OnClickListener { dialog, which ->
                        if (userData != null && category != null) {
                            // The purchase runs only with a stored user and a category, since the
                            // request needs the user id and the type code.
                            callSpentCoin(strikerCategory, pos)
                        }
                    }, getString(R.string.cancel),
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
            } else if (free == "5") {
                if ("indigrid".equals("pro", ignoreCase = true) || "indigrid".equals(
                        "indigrid",
                        ignoreCase = true
                    )
                ) {
                    setMessage("Already Pro")
                } else if (ConstantUtil.isInAppPurchesed) {
                    showDialog(this,
                        "Pro",
                        "Buy Pro version",
                        getString(R.string.ok),
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            startActivity(
                                Intent(
                                    this,
                                    ProActivity::class.java
                                )
                            )
                        },
                        getString(R.string.cancel),
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                } else {
                    setMessage("Already Pro")
                }
            } else if (free == "0") {
                setMessage("Free")
            }
        }
    }

    /**
     * Sends the spend request for the tapped item; on a positive status the saved balance is
     * replaced and the download starts.
     */
    private fun callSpentCoin(strikerCategory: StrikerCategory, pos: Int) {
        if (!InternetConnection.checkConnection(mContext)) {
            return
        }
        // Types 1 to 5 are sent as the same digit, for example type 4 becomes "4"; any other type
        // sends an empty string.
        val type =
            if (category!!.type == 1) "1" else if (category!!.type == 2) "2" else if (category!!.type == 3) "3" else if (category!!.type == 4) "4" else if (category!!.type == 5) "5" else ""
        // Shown before the call and dismissed in both callbacks, so it closes on success and on
        // failure alike.
        ProgressDialog.show(mContext)
        ApiClient.getInstance().apiServices.spendCoins(
            "android", WebConstant.VERSION, "3015",
            userData!!.result.userID.toString(), type,
            strikerCategory.id.toString()
        ).enqueue(object : Callback<StickerGloblal?> {
            override fun onResponse(
                call: Call<StickerGloblal?>,
                response: Response<StickerGloblal?>
            ) {
                ProgressDialog.dismiss()
                // A non-success HTTP code dismisses the dialog and does nothing more; no message
                // is shown.
                if (response.code() == WebConstant.SUCCESS) {
                    if (response.body() != null && response.body()!!.status) {
                        // The new balance is kept in the stored user, which the profile page reads on resume.
                        userData!!.result.coinBalance = response.body()!!.coinBalance.toString()
                        // The whole user object is saved again as JSON under the same key that
                        // setUserData reads.
                        SharedPrefHelper.save("userData", Gson().toJson(userData))
                        if (mAdapter!!.itemCount > 0) mAdapter!!.downloadByCoin(pos)
                    } else {
                        // A false status shows the server's message instead of downloading, and
                        // the stored balance is left unchanged.
                        setMessage(response.body()!!.message.isEmptyString())
                    }
                }
            }

            override fun onFailure(call: Call<StickerGloblal?>, t: Throwable) {
                // A network failure only closes the progress dialog; the balance and the download
                // state stay as they were.
                ProgressDialog.dismiss()
            }
        })
    }
}
