/*
 * Runs a keyword search for templates and shows the matches in a list whose items can be
 * downloaded or lead to a paid screen. Submitting a query checks connectivity, then builds a
 * request and enqueues it. The response's results are copied into fresh Template and Component
 * objects. Those objects, together with the response's image and font URLs, go to a new
 * CategoryItemAdapter. While resumed, the screen is registered on EventBus, and a CloseBottomShhet
 * event closes it.
 */
package com.ixvavan.instazz.activities.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SearchView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.eventbus.CloseBottomShhet
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.template.CategoryItemAdapter
import com.ixvavan.instazz.template.TemplateApiRequest
import com.ixvavan.instazz.template.TemplateNew
import com.ixvavan.instazz.template.templatemodel.Component
import com.ixvavan.instazz.template.templatemodel.Template
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.utilities.WebConstant
import de.greenrobot.event.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchTemplateActivity : BaseActivity() {
    /**
     * Set to the activity itself in initValues, so every non-null assertion on it relies on
     * initValues having run first in onCreate.
     */
    private var mContext: Context? = null
    /**
     * Replaced with the body's result list on each successful response; it holds only the latest
     * search.
     */
    private var resultList: ArrayList<TemplateNew.Result>? = null
    /**
     * Created once in initValues and reused across searches, so it must be cleared before each
     * refill.
     */
    private  var templateList: MutableList<Template>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_search)
        // Must follow setContentView, because initValues looks up the back button and search view
        // in the inflated layout.
        initValues()
        val searchView = findViewById<View>(R.id.searchView) as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false lets the SearchView also perform its default submit action after the
            // search is started.
            override fun onQueryTextSubmit(query: String): Boolean {
                // When the connectivity check fails, no request is sent and the list is hidden
                // behind the no-internet message.
                if (Utils.checkInternetConenction(mContext!!)) {
                    findViewById<AppCompatTextView>(R.id.tvNodata).visibility = View.GONE
                        callForTemplateCategoryId(query)
                } else {
                    findViewById<AppCompatTextView>(R.id.tvNodata).setText(Constant.NO_INTERNET)
                    findViewById<AppCompatTextView>(R.id.tvNodata).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rvSearchList).visibility = View.GONE
                }
                return false
            }

            // Typing alone never triggers a search; only submitting does.
            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
    }

    private fun initValues() {
        mContext = this
        templateList = ArrayList<Template>()
        // setOnSafeClickListener is inherited from BaseActivity, and the back control simply
        // finishes the activity.
        setOnSafeClickListener(findViewById<AppCompatTextView>(R.id.ivBackButton)) { finish() }
        val searchView = findViewById<View>(R.id.searchView) as SearchView
        // Focuses the search field so the user can type straight away.
        searchView.requestFocus()
    }

    /**
     * The lock covers only building and enqueuing the request; the callback runs later, outside
     * it. Two quick submits can therefore both be in flight, and whichever response arrives last
     * fills the list.
     */
    @Synchronized
    private fun callForTemplateCategoryId(keyword: String) {
        // Shows the loading animation and the list and hides any earlier message before the
        // request starts.
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvSearchList).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvNodata).visibility = View.GONE
        val bbsApiRequest = TemplateApiRequest()
        bbsApiRequest.os = "android"
        bbsApiRequest.version = WebConstant.VERSION
        bbsApiRequest.versionNo = "3.5.06"
        bbsApiRequest.search = keyword
        // The skip and total fields are fixed strings, so every search sends the same values
        // regardless of the keyword.
        bbsApiRequest.skip = "0"
        bbsApiRequest.total = "500"
        val call = ApiClient.getInstance().apiServices.searchTemplate(bbsApiRequest)
        // Retrofit on Android delivers these callbacks on the main thread, which is why they touch
        // views directly.
        call.enqueue(object : Callback<TemplateNew?> {
            override fun onResponse(call: Call<TemplateNew?>, response: Response<TemplateNew?>) {
                Utils.Log("Data", "Sucess")
                // For any other status code, neither branch runs, so the loading animation stays
                // visible and the list keeps whatever it showed before.
                if (response.code() == WebConstant.SUCCESS) {
                    findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
                    resultList = response.body()!!.result
                    // An empty or null result list shows the no-data text instead of the list.
                    if (resultList != null && resultList!!.size > 0) {
                        findViewById<AppCompatTextView>(R.id.tvNodata).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rvSearchList).visibility = View.VISIBLE
                        // drop templates left over from an earlier search
                        templateList!!.clear()
                        var tmp: Template
                        var componentTmp: Component
                        // Each result produces exactly one Template, so templateList ends with as
                        // many entries as resultList. The download-related fields start empty or
                        // zero rather than being copied from the result.
                        for (i in resultList!!.indices) {
                            tmp = Template()
                            tmp.needsToDownloadOnlyFont = ""
                            tmp.download = ""
                            tmp.status = 0
                            tmp.sDownloadingStatus = 0
                            tmp.id = resultList!![i].id
                            tmp.categoryId = resultList!![i].categoryId
                            tmp.name = resultList!![i].name
                            tmp.backgroundColor = resultList!![i].backgroundColor
                            tmp.needToDownload = resultList!![i].needToDownload
                            tmp.size = resultList!![i].size
                            tmp.isLive = resultList!![i].isLive
                            tmp.value = resultList!![i].value
                            tmp.inAppId = resultList!![i].inAppId
                            tmp.sortOrder = resultList!![i].sortOrder
                            // A fresh list per template keeps components from one result from
                            // leaking into another.
                            val componentList: MutableList<Component> =
                                ArrayList<Component>()
                            // A result with null components skips this loop and keeps an empty
                            // componentList.
                            if (resultList!![i].components != null) {
                                for (j in resultList!![i].components!!.indices) {
                                    componentTmp = Component()
                                    componentTmp.textFontFileName =
                                        resultList!![i].components!![j].textFontFileName
                                    componentTmp.id = resultList!![i].components!![j].id
                                    componentTmp.templateId =
                                        resultList!![i].components!![j].templateId
                                    componentTmp.parentTemplateId =
                                        resultList!![i].components!![j].parentTemplateId
                                    componentTmp.type = resultList!![i].components!![j].type
                                    componentTmp.indexOfComponent =
                                        resultList!![i].components!![j].indexOfComponent
                                    componentTmp.frame = resultList!![i].components!![j].frame
                                    componentTmp.backgroundColor =
                                        resultList!![i].components!![j].backgroundColor
                                    componentTmp.borderColor =
                                        resultList!![i].components!![j].borderColor
                                    componentTmp.borderWidth =
                                        resultList!![i].components!![j].borderWidth
                                    componentTmp.shadowColor =
                                        resultList!![i].components!![j].shadowColor
                                    componentTmp.shadowSize = resultList!![i].components!![j].shadowSize
                                    componentTmp.cornerRadius = resultList!![i].components!![j].cornerRadius
                                    componentTmp.textDefault = resultList!![i].components!![j].textDefault
                                    componentTmp.textNumberOfLines =
                                        resultList!![i].components!![j].textNumberOfLines
                                    componentTmp.textFontSize = resultList!![i].components!![j].textFontSize
                                    componentTmp.textColor = resultList!![i].components!![j].textColor
                                    componentTmp.textFontName = resultList!![i].components!![j].textFontName
                                    componentTmp.textAlignment = resultList!![i].components!![j].textAlignment
                                    componentTmp.textShadowColor =
                                        resultList!![i].components!![j].textShadowColor
                                    componentTmp.textShadowSize = resultList!![i].components!![j].textShadowSize
                                    componentTmp.textSpacing = resultList!![i].components!![j].textSpacing
                                    componentTmp.textLimit = resultList!![i].components!![j].textLimit
                                    componentTmp.textValidCharacter =
                                        resultList!![i].components!![j].textValidCharacter
                                    componentTmp.textKeyboardType =
                                        resultList!![i].components!![j].textKeyboardType
                                    componentTmp.overlayImage = resultList!![i].components!![j].overlayImage
                                    componentTmp.maskImage = resultList!![i].components!![j].maskImage
                                    componentTmp.defaultImage = resultList!![i].components!![j].defaultImage
                                    componentTmp.userInteraction =
                                        resultList!![i].components!![j].userInteraction
                                    componentList.add(componentTmp)
                                }
                            }
                            // Only a non-empty component list is assigned. For example, a result
                            // with three components gets a three-item list, while one with none
                            // keeps whatever default components value Template has.
                            if (componentList.size > 0) {
                                tmp.components = componentList
                            }
                            templateList!!.add(tmp)
                        }
                        // The body's url and fontUrl are passed on as the adapter's image and font
                        // base values.
                        if (templateList!!.size > 0) {
                            val update = response.body()!!.url
                            val update_font = response.body()!!.fontUrl
                            setAdapter(update, update_font, templateList!!)
                        }
                    } else {
                        findViewById<AppCompatTextView>(R.id.tvNodata).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvSearchList).visibility = View.GONE
                    }
                }
            }

            // On a network failure, only the animation is hidden. No message is shown, and the
            // list keeps its previous contents.
            override fun onFailure(call: Call<TemplateNew?>, t: Throwable) {
                findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
            }
        })
    }

    /**
     * Builds a new adapter on every successful search, replacing the previous one on the
     * RecyclerView, then fills it with the copied templates.
     */
    private fun setAdapter(
        imageUrl: String,
        fontURL: String,
        templateList: List<Template>
    ) {
        val adapter = CategoryItemAdapter(
            mContext!!,
            imageUrl,
            fontURL,
            findViewById<RecyclerView>(R.id.rvSearchList)
        )
        findViewById<RecyclerView>(R.id.rvSearchList).adapter = adapter
        adapter.addAll(templateList)
        adapter.setListner(object : CategoryItemAdapter.onItemClick {
            // Any item that reports click opens ProActivity, whatever its position.
            override fun click(pos: Int) {
                val intent = Intent(mContext, ProActivity::class.java)
                startActivity(intent)
            }

            override fun clickRedirect(pos: Int) {
                // Download handling for the clicked position is left to the adapter, and only when
                // it has items.
                if (adapter.itemCount > 0) {
                    adapter.downloadManage(pos)
                }
            }
        })
    }

    /**
     * Unregistering while paused means events posted now are not delivered to this screen until it
     * resumes.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Sticky registration delivers the latest sticky CloseBottomShhet at once, so one posted
        // while this screen was paused still closes it on resume.
        EventBus.getDefault().registerSticky(this)
    }

    /**
     * greenrobot EventBus calls methods with this name on the main thread. Removing the sticky
     * event first stops it from being delivered again to subscribers that register later.
     */
    fun onEventMainThread(object1: CloseBottomShhet?) {
        EventBus.getDefault().removeStickyEvent(object1)
        finish()
    }
}
