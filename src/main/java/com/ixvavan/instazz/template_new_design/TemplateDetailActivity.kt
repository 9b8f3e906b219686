/*
 * Shows a template picked from a list passed in the intent. It first fetches that template's
 * components from the server, then lists every template in a horizontal RecyclerView scrolled to
 * the picked one. onCreate reads the extras and wires the back button, then either calls the API
 * or, when offline, shows the no-data text. A successful response stores the components and calls
 * setAdapter, which reveals a bottom bar whose click asks the adapter to download the picked
 * template. While resumed, the activity listens for sticky CloseBottomShhet events and finishes
 * when one arrives with isClose equal to 1.
 */
package com.ixvavan.instazz.template_new_design

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.eventbus.CloseBottomShhet
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.template.TemplateApiRequest
import com.ixvavan.instazz.template.TemplateItemAdapter
import com.ixvavan.instazz.template.templatemodel.Template
import com.ixvavan.instazz.template.templatemodel.TemplateComponent
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.utilities.WebConstant

import de.greenrobot.event.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TemplateDetailActivity : BaseActivity() {

    private var mActivity: Activity? = null
    private var mContext: Context? = null
    private var imageURL: String? = null
    private var fontURL: String? = null
    private var categorName: String? = null
    private var templateArray: List<Template>? = null
    private var templateCategoryItemAdapter: TemplateItemAdapter? = null
    private var posArray: Int = 0
    /**
     * Index into templateArray of the picked template. It is 0 when the POS extra is missing.
     */
    private var pos: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story_detail_)
        // Must run before callForApi, which reads templateArray and pos.
        getIntentValue()
        init()
        if (Utils.checkInternetConenction(mContext)) {
            // The bottom bar stays hidden until setAdapter shows it after a successful load.
            findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
            callForApi()
        } else {
            showNoData()
        }

    }

    private fun showNoData() {
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tvNodata).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvNodata).setTextColor(
            mContext!!.resources.getColor(
                R.color.black
            )
        )
    }

    private fun callForApi() {
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
        val templateApiRequest = TemplateApiRequest()
        templateApiRequest.os = "android"
        templateApiRequest.version = WebConstant.VERSION
        templateApiRequest.versionNo = "3.5.06"
        // The chosen template's id is sent; templateArray must be non-empty.
        templateApiRequest.id = templateArray!![pos!!].id
        // Retrofit delivers these callbacks on the main thread, so they touch views directly.
        ApiClient.getInstance().apiServices.getTemplateListById(templateApiRequest)
            .enqueue(object : Callback<TemplateComponent> {
                override fun onFailure(call: Call<TemplateComponent>, t: Throwable) {
                    // On failure the loader is hidden and the no-data text is shown.
                    showNoData()
                }

                override fun onResponse(
                    call: Call<TemplateComponent>,
                    response: Response<TemplateComponent>
                ) {
                    ProgressDialog.dismiss()
                    // Only setAdapter hides the loader. A non-success code, a false status or an
                    // empty result leaves the animation visible and the bottom bar hidden.
                    if (response.code() == WebConstant.SUCCESS) {
                        if (response.body()!!.status) {
                            if (response.body()!!.result.isNotEmpty()) {
                                // Only the picked template gets fresh components; the others keep
                                // whatever they arrived with.
                                templateArray!![pos!!].components = response.body()!!.result!!
                                setAdapter()
                            }
                        }
                    }
                }

            })

    }

    private fun getIntentValue() {
        if (intent != null) {
            imageURL = intent.getStringExtra(Constant.IMAGEURL)
            fontURL = intent.getStringExtra(Constant.FONTURL)
            categorName = intent.getStringExtra(Constant.NAME)
            pos = intent.getIntExtra(Constant.POS, 0)
            @Suppress("UNCHECKED_CAST")
            templateArray = intent.getSerializableExtra(Constant.DATA) as List<Template>
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun setAdapter() {
        // templateArray must be non-null here, or the force-unwrap throws.
        if (templateArray?.size!! > 0) {
            val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rvItem).layoutManager = layoutManager
            // The IMAGEURL and FONTURL extras must have been supplied, because both are
            // force-unwrapped here.
            templateCategoryItemAdapter = TemplateItemAdapter(
                mContext!!,
                imageURL!!,
                fontURL!!,
                findViewById<RecyclerView>(R.id.rvItem),
                object : TemplateItemAdapter.onItemClick {
                    // A click on any item opens ProActivity, whatever the position.
                    override fun click(pos: Int) {
                        val i = Intent(mContext, ProActivity::class.java)
                        startActivity(i)
                    }

                    override fun clickRedirect(pos: Int) {

                    }


                })
            findViewById<RecyclerView>(R.id.rvItem).adapter = templateCategoryItemAdapter
            templateCategoryItemAdapter!!.addAll(templateArray)
            // pos is the index the caller passed, so the picked template is in view once the list
            // loads.
            findViewById<RecyclerView>(R.id.rvItem).scrollToPosition(pos!!)
            findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnBottom).visibility = View.VISIBLE

        }
        // The listener is set even when no adapter was built; the null check then makes a click do
        // nothing. The download always uses pos, not the item the user has scrolled to.
        findViewById<LinearLayout>(R.id.lnBottom).setOnClickListener {
            if (templateCategoryItemAdapter != null) {
                if (templateCategoryItemAdapter!!.itemCount > 0) {
                    templateCategoryItemAdapter!!.downloadManage(pos!!)
                }
            }
        }
    }

    private fun init() {
        mActivity = this
        mContext = this
        // The back button in the included toolbar closes the activity.
        findViewById<View>(R.id.include).findViewById<AppCompatTextView>(R.id.ivBackButton).setOnSafeClickListener {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so events reach this activity only while it is
        // in the foreground.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Sticky registration delivers any CloseBottomShhet posted while the activity was paused.
        EventBus.getDefault().registerSticky(this)
    }

    /**
     * Handle eventbus messages
     */
    fun onEventMainThread(event: CloseBottomShhet?) {
        // The sticky event is removed so it is not delivered again on the next resume. For
        // example, isClose 1 finishes the activity, and any other value only clears the event.
        EventBus.getDefault().removeStickyEvent(event)
        if (event != null) {
            if (event.isClose == 1) {
                finish()
            }
        }
    }
}
