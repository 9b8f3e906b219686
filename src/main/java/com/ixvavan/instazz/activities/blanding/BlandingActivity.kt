/*
 * onCreate decodes the photo, reads each pack's folder from the database into packs and adds one
 * text button per pack to llPack. selectPack fills llOverlay with thumbnails of that pack's files
 * and calls selectOverlay, which decodes the chosen file into overlay and redraws. blend is the
 * only rendering path: the preview, every seek-bar move and the Done result all come from it. main
 * and sub hold the current pack and image indexes that Done returns.
 */
package com.ixvavan.instazz.activities.blanding

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.database.ConsDB
import com.ixvavan.instazz.util.loadImage
import com.ixvavan.instazz.util.privatePicture
import com.ixvavan.instazz.util.savePrivatePicture
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.SQLiteHelper
import java.io.File

/**
 * Lays an overlay of a downloaded pack (rows of Overlay_Category, images in each row's folder) over the photo
 * (Constant.PICNAME, a bare private file name) at the seek bar's opacity. Starts on pack "overlayMain", image
 * "overlaySub"; returns RESULT_OK with the result's bare private name under PICNAME and the chosen indexes.
 */
class BlandingActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener {

    private lateinit var photo: Bitmap
    private lateinit var ivBland: ImageView
    private lateinit var llPack: LinearLayout
    private lateinit var llOverlay: LinearLayout
    private lateinit var sbOpacity: SeekBar
    /**
     * One sorted file list per pack shown. Indexes match llPack's children, because a row whose
     * folder cannot be listed adds neither a list nor a button.
     */
    private val packs = ArrayList<List<File>>()
    /**
     * Null until a pack is selected; blend then returns a plain copy of the photo.
     */
    private var overlay: Bitmap? = null
    private var main = 0
    private var sub = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blanding)
        photo = BitmapFactory.decodeFile(privatePicture(intent.getStringExtra(Constant.PICNAME)).path)
        ivBland = findViewById(R.id.ivBland)
        ivBland.setImageBitmap(photo)
        llPack = findViewById(R.id.llPack)
        llOverlay = findViewById(R.id.llOverlay)
        sbOpacity = findViewById(R.id.sbOpacity)
        sbOpacity.setOnSeekBarChangeListener(this)
        // use closes both the database and the cursor, even if a step throws.
        SQLiteHelper(this).readableDatabase.use { db ->
        db.rawQuery("select display_name, path from " + ConsDB.OVERLAY, null).use {
            while (it.moveToNext()) {
                // Taken before the add, so each button's click refers to its own pack's index.
                val pack = packs.size
                // listFiles gives null when the path is not a listable directory, and continue
                // then skips the row. Sorting by path keeps a saved sub index on the same file
                // each time.
                packs.add((File(it.getString(1)).listFiles() ?: continue).sorted())
                llPack.addView(TextView(this).apply {
                    text = it.getString(0)
                    setPadding(24, 24, 24, 24)
                    setOnClickListener { selectPack(pack, 0) }
                })
            }
        }
        }
        findViewById<View>(R.id.tvNoOverlay).visibility = if (packs.isEmpty()) View.VISIBLE else View.GONE
        // Expects the passed indexes to lie within packs and within that pack's files.
        if (packs.isNotEmpty()) selectPack(intent.getIntExtra("overlayMain", 0), intent.getIntExtra("overlaySub", 0))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvDone).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra(Constant.PICNAME, savePrivatePicture(blend()))
                .putExtra("overlayMain", main).putExtra("overlaySub", sub))
            finish()
        }
    }

    /**
     * Rebuilds the thumbnail row on every call, marks the chosen pack with circlepurpal and the
     * others with circle, then selects the given image.
     */
    private fun selectPack(pack: Int, image: Int) {
        main = pack
        llOverlay.removeAllViews()
        packs[pack].forEachIndexed { i, file ->
            llOverlay.addView(ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(160, 160)
                loadImage(file.path, this)
                setOnClickListener { selectOverlay(i) }
            })
        }
        for (c in 0 until llPack.childCount) {
            llPack.getChildAt(c).setBackgroundResource(if (c == pack) R.drawable.circlepurpal else R.drawable.circle)
        }
        selectOverlay(image)
    }

    private fun selectOverlay(image: Int) {
        sub = image
        // decodeFile gives null for a file that is not an image, which leaves overlay null, so
        // blend shows the photo alone.
        overlay = BitmapFactory.decodeFile(packs[main][image].path)
        ivBland.setImageBitmap(blend())
    }

    /** The photo with the overlay stretched over it at the chosen opacity. */
    private fun blend(): Bitmap {
        // copy yields a mutable ARGB_8888 bitmap, so the canvas never draws into photo itself.
        val result = photo.copy(Bitmap.Config.ARGB_8888, true)
        overlay?.let {
            // A null source rect takes the whole overlay and stretches it to the photo's size
            // whatever its aspect. Alpha scales progress to 0..255: progress 40 gives 40*255/100 =
            // 102, and 100 gives 255.
            Canvas(result).drawBitmap(it, null, Rect(0, 0, result.width, result.height),
                Paint(Paint.FILTER_BITMAP_FLAG).apply { alpha = sbOpacity.progress * 255 / 100 })
        }
        return result
    }

    /**
     * Re-blends on every change, programmatic ones included, making a full-size copy each time.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        ivBland.setImageBitmap(blend())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
