/*
 * Shows one category's templates in a bottom sheet. The category comes from the arguments; its
 * name fills the title and drives a template search, and the reply fills the list. While the sheet
 * is resumed, a sticky CloseBottomShhet event dismisses it.
 */
package com.ixvavan.instazz.home.model

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.eventbus.CloseBottomShhet
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.template.CategoryItemAdapter
import com.ixvavan.instazz.template.TemplateApiRequest
import com.ixvavan.instazz.template.TemplateNew
import com.ixvavan.instazz.template.templatemodel.Template
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.WebConstant
import de.greenrobot.event.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The templates of one trending category (argument Constant.DATA, a Result): a tap opens or unlocks one. */
class BottomSheetStoryFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottom_sheet_story, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when no arguments were set, and the cast fails if Constant.DATA
        // does not hold a Result.
        val item = requireArguments().getSerializable(Constant.DATA) as Result
        view.findViewById<TextView>(R.id.tvStoryName).text = item.categoryName
        val request = TemplateApiRequest()
        request.os = "android"
        request.version = WebConstant.VERSION
        request.versionNo = "3.5.06"
        request.search = item.categoryName
        // skip 0 with total 500 asks for up to the first 500 matches in one request; no further
        // pages are loaded.
        request.skip = "0"
        request.total = "500"
        ApiClient.getInstance().apiServices.searchTemplate(request).enqueue(object : Callback<TemplateNew> {
            override fun onResponse(call: Call<TemplateNew>, response: Response<TemplateNew>) {
                // The reply can arrive after the sheet is gone; without this check, requireContext
                // below would throw.
                if (!isAdded) return
                // A reply without a body, such as an error status, leaves the sheet showing only
                // its title.
                val body = response.body() ?: return
                val recyclerView = view.findViewById<RecyclerView>(R.id.rvStory)
                val adapter = CategoryItemAdapter(requireContext(), body.url, body.fontUrl, recyclerView)
                // Each result is written to JSON and read back as a Template, so fields carry over
                // where their JSON names match.
                adapter.addAll(body.result?.map { Gson().fromJson(Gson().toJson(it), Template::class.java) })
                adapter.setListner(object : CategoryItemAdapter.onItemClick {
                    override fun click(pos: Int) {
                        startActivity(Intent(context, ProActivity::class.java))
                    }

                    override fun clickRedirect(pos: Int) {
                        adapter.downloadManage(pos)
                    }
                })
                recyclerView.adapter = adapter
            }

            override fun onFailure(call: Call<TemplateNew>, t: Throwable) {}
        })
    }

    override fun onResume() {
        super.onResume()
        // Registered only between onResume and onPause; a close event posted in between stays
        // sticky and is handled on the next resume.
        EventBus.getDefault().registerSticky(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    fun onEventMainThread(event: CloseBottomShhet) {
        // The event is removed first so that it does not also dismiss the next sheet that
        // registers.
        EventBus.getDefault().removeStickyEvent(event)
        dismiss()
    }
}
