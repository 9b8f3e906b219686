/*
 * Keeps the collage's photo paths in the static collageImages list so they survive the restart
 * that brings new picks back, then shows them in a three-column grid with a count out of
 * MAX_PHOTOS. onCreate reads the intent's flags to decide whether the incoming "collgaeimag" paths
 * are appended to the kept list or replace it. The add button empties
 * ImageFolderCollageActivity.selectedlist and passes the current count to the multi-photo picker.
 */
package com.ixvavan.instazz.activities.photoselection

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.collageaddimage.CollageMultiphotoSelectionActivity
import com.ixvavan.instazz.collageaddimage.ImageFolderCollageActivity

/**
 * The collage screen: shows the photos received as "collgaeimag" and adds more (at most 12 in all)
 * through CollageMultiphotoSelectionActivity, which restarts this screen with the new picks only,
 * so the photos already shown are kept in [collageImages] meanwhile.
 */
class MainActivity : BaseActivity() {

    companion object {
        const val MAX_PHOTOS = 12
        @JvmField
        var collageImages = ArrayList<String>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collage_main)
        val picked = intent.getStringArrayListExtra("collgaeimag") ?: arrayListOf()
        // The add screen starts this one in a cleared task: its picks join the photos shown before.
        val added = intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0
        // A new list is built either way. For example, 3 kept paths plus 2 picked give 5 paths in
        // that order, and a missing extra adds nothing.
        collageImages = if (added) ArrayList(collageImages + picked) else ArrayList(picked)
        findViewById<TextView>(R.id.tvCollageCount).text = "${collageImages.size}/$MAX_PHOTOS"
        findViewById<View>(R.id.imageBackButton).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.tvCollageAdd).setOnClickListener {
            if (collageImages.size < MAX_PHOTOS) {
                // The shared selection list is replaced with an empty one, so the picker starts
                // with no earlier picks.
                ImageFolderCollageActivity.selectedlist = ArrayList()
                startActivity(Intent(this, CollageMultiphotoSelectionActivity::class.java)
                        .putExtra("collagetotalimage", collageImages.size))
            } else {
                setMessage("A collage holds at most $MAX_PHOTOS photos")
            }
        }
        val rv = findViewById<RecyclerView>(R.id.rvCollagePhotos)
        rv.layoutManager = GridLayoutManager(this, 3)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    ImageView(parent.context).apply {
                        // Each cell is as tall as a third of the grid's width, so in three columns
                        // the cells are about square; a 1080 px grid gives 360 px rows.
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.width / 3)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }) {}

            override fun getItemCount() = collageImages.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                Glide.with(this@MainActivity).load("file://" + collageImages[position]).into(holder.itemView as ImageView)
            }
        }
    }
}
