/*
 * Drives a grid of templates and the download of the chosen one. addAll appends results.
 * onBindViewHolder sets each cell's badge, label, preview image and aspect ratio from the
 * Template's value, name and size, and hands taps to the listener. downloadManage checks the lock
 * again, runs download on a worker thread, then returns to the main looper to dismiss the progress
 * dialog and either open the template or show a toast. openTemplate runs only after download
 * returns without an exception.
 */
package com.ixvavan.instazz.template

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.dynamic.LayoutActivitySquare
import com.ixvavan.instazz.database.ConsDB
import com.ixvavan.instazz.eventbus.CloseBottomShhet
import com.ixvavan.instazz.retrofit.ApiClient
import com.ixvavan.instazz.template.templatemodel.Template
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.utilities.Utils
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.layout_grid_item_constraint.view.*
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Templates with their FREE/PRO/UNLOCK mark. A tap on a locked one (not free while the user is not Pro)
 * reports click, else clickRedirect. downloadManage fetches a free template's zip (overlay and mask images)
 * into TEMPLATE_DIRECTORY/<id>/ and its fonts into TEMPLATE_FONT_DIRECTORY, stores its JSON in
 * Template_Category and opens it in LayoutActivitySquare.
 */
open class TemplateItemAdapter(
    private val mContext: Context,
    private val imageUrl: String,
    private val fontUrl: String,
    private val recyclerView: RecyclerView,
    protected var listener: onItemClick?
) : RecyclerView.Adapter<TemplateItemAdapter.MyViewHolder>() {
    /**
     * Only grows, through addAll; adapter positions index straight into it.
     */
    private val list = ArrayList<Template>()

    interface onItemClick {
        fun click(pos: Int)
        fun clickRedirect(pos: Int)
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun addAll(templates: List<Template>?) {
        /**
         * A null list returns early and skips the refresh.
         */
        list.addAll(templates ?: return)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    /**
     * Locked means value is not "0" and ConstantUtil.isInAppPurchesed is true; binding, tapping
     * and downloadManage all use this same test.
     */
    private fun isLocked(pos: Int) = list[pos].value != "0" && ConstantUtil.isInAppPurchesed

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_grid_item_constraint, parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.ivPro.visibility = if (isLocked(position)) View.VISIBLE else View.INVISIBLE
        // An unlocked item shows FREE; a locked one with value "5" shows PRO; any other locked
        // value shows UNLOCK.
        holder.itemView.btnGetPro.text = if (!isLocked(position)) "FREE" else if (item.value == "5") "PRO" else "UNLOCK"
        mContext.loadImage((imageUrl + item.name + Constant.JPEG).isEmptyString(), holder.itemView.templateimage)
        // Turns "{9,16}" into ["9", "16"], which gives the ratio "9:16" and the two labels; a size
        // with no comma throws at size[1].
        val size = item.size.replace("{", "").replace("}", "").split(",")
        val constraintSet = ConstraintSet()
        // Cloned from this cell's current constraints and applied back, so a recycled cell takes
        // on the new ratio.
        constraintSet.clone(holder.itemView.parentContsraintGrid)
        constraintSet.setDimensionRatio(holder.itemView.templateimage.id, size[0].trim() + ":" + size[1].trim())
        constraintSet.applyTo(holder.itemView.parentContsraintGrid)
        holder.itemView.tvRatioWidth.text = size[0].trim()
        holder.itemView.tvRatioHeight.text = size[1].trim()
        holder.itemView.setOnClickListener {
            // Uses the position captured when the cell was bound.
            if (isLocked(position)) listener?.click(position) else listener?.clickRedirect(position)
        }
    }

    fun downloadManage(pos: Int) {
        if (isLocked(pos)) {
            listener?.click(pos)
            return
        }
        val template = list[pos]
        ProgressDialog.show(mContext)
        // The network, file and database work runs off the main thread; the dialog, the toast and
        // startActivity run back on the main looper.
        Thread {
            // Any exception is logged and turns into false, including the one thrown when a null
            // response body hits !!.
            val done = try {
                download(template)
                true
            } catch (e: Exception) {
                Utils.Log("Template", e.toString())
                false
            }
            Handler(Looper.getMainLooper()).post {
                ProgressDialog.dismiss()
                if (done) openTemplate(template)
                else Toast.makeText(mContext, R.string.template_download_failed, Toast.LENGTH_SHORT).show()
            }
        }.start()
    }

    private fun download(template: Template) {
        val api = ApiClient.getInstance().apiServices
        val folder = File(Constant.TEMPLATE_DIRECTORY, template.id)
        folder.mkdirs()
        ZipInputStream(api.downloadImage(imageUrl + template.name + Constant.ZIP).execute().body()!!.byteStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                // Keeps only the last path segment of the entry, so "a/b/overlay.png" lands as
                // <id>/overlay.png. Entries that share a file name overwrite one another, and
                // directory entries are skipped.
                if (!entry.isDirectory) File(folder, File(entry.name).name).outputStream().use { zip.copyTo(it) }
                entry = zip.nextEntry
            }
        }
        File(Constant.TEMPLATE_FONT_DIRECTORY).mkdirs()
        for (component in template.components ?: emptyList()) {
            // A null name builds the File on "-2". The check below skips null and "-2" names and
            // any font already on disk, so each font file is downloaded once.
            val font = File(Constant.TEMPLATE_FONT_DIRECTORY, component.textFontFileName ?: "-2")
            if (component.textFontFileName != null && component.textFontFileName != "-2" && !font.exists()) {
                api.downloadImage(fontUrl + component.textFontFileName).execute().body()!!.byteStream()
                    .use { input -> font.outputStream().use { input.copyTo(it) } }
            }
        }
        val values = ContentValues()
        // Keyed by id with CONFLICT_REPLACE, so downloading the same template again replaces its
        // row; the name column holds the whole Template as Gson JSON, components included.
        values.put("id", template.id)
        values.put("name", Gson().toJson(template))
        // use closes the database after the insert.
        SQLiteHelper(mContext).writableDatabase.use {
            it.insertWithOnConflict(ConsDB.TEMPLATE_CATEGORY, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    private fun openTemplate(template: Template) {
        // Width and height must be whole numbers and id must be an integer string, since toInt
        // throws otherwise; PREMIUM is true for any value other than "0".
        val size = template.size.replace("{", "").replace("}", "").split(",")
        mContext.startActivity(Intent(mContext, LayoutActivitySquare::class.java)
            .putExtra(Constant.SELECTEDID, template.id.toInt())
            .putExtra(Constant.PREMIUM, template.value != "0")
            .putExtra(Constant.WIDTH, size[0].trim().toInt())
            .putExtra(Constant.HEIGHT, size[1].trim().toInt()))
        // the list, search and sheet that led here close
        EventBus.getDefault().postSticky(CloseBottomShhet(1))
    }
}
