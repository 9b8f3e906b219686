/*
 * Queries the MediaStore for every image path and shows them as fixed-size cells in a GridView.
 * The tapped path goes back to the caller as an OK result. The caller's Constant.POS is echoed
 * back so the caller knows which slot the pick belongs to.
 */
package com.ixvavan.instazz.activities.photoselection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil

/** Picks one of the device's images (MediaStore); returns its file path under ConstantUtil.CAP_GAL_PATH
 * (and the Constant.POS it was given). */
class SingleselectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_select)
        val paths = imagePaths()
        // Cells are a third of the screen width; a 1080 px screen gives 360 px cells.
        val size = InstazzApplication.getScreenWidth(this) / 3
        val grid = findViewById<GridView>(R.id.gvImages)
        grid.adapter = object : BaseAdapter() {
            override fun getCount() = paths.size
            override fun getItem(position: Int) = paths[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled view already carries its size and crop, so it is reused as is; only
                // new cells are built here.
                val image = convertView as ImageView? ?: ImageView(this@SingleselectActivity).apply {
                    layoutParams = AbsListView.LayoutParams(size, size)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
                Glide.with(this@SingleselectActivity).load(paths[position]).into(image)
                return image
            }
        }
        grid.setOnItemClickListener { _, _, position, _ ->
            // a template slot's picker (request 204) gets its slot back under Constant.POS
            setResult(Activity.RESULT_OK, Intent().putExtra(ConstantUtil.CAP_GAL_PATH, paths[position])
                .putExtra(Constant.POS, intent.getIntExtra(Constant.POS, 0)))
            finish()
        }
    }

    /** The paths of the device's images, newest first. */
    private fun imagePaths(): List<String> {
        val paths = ArrayList<String>()
        // use closes the cursor even if reading throws, and a null cursor skips the block and
        // yields an empty list. Only DATA is projected, hence column 0.
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) paths.add(it.getString(0))
        }
        return paths
    }
}
