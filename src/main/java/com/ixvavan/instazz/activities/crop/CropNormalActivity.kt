/*
 * onCreate decodes the photo once into original and adds one text button per entry of RATIOS to
 * llRatio. select recomputes cropped from original, shows it and highlights the chosen button, so
 * every choice starts from the full photo and never from the previous crop. Done saves cropped.
 * crop is a pure function in the companion and can be used without the screen.
 */
package com.ixvavan.instazz.activities.crop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.util.privatePicture
import com.ixvavan.instazz.util.savePrivatePicture
import com.ixvavan.instazz.utilities.Constant

/**
 * Crops the photo (Constant.PICNAME) to a ratio: "Free" keeps the whole picture, the others cut the largest
 * centred frame of that ratio. Starts on the ratio of Constant.POS; returns RESULT_OK with the crop's bare
 * private file name under PICNAME, the ratio's index under POS and its name under CROPNAME.
 */
open class CropNormalActivity : BaseActivity() {

    private lateinit var original: Bitmap
    private lateinit var cropped: Bitmap
    private lateinit var ivCrop: ImageView
    private lateinit var llRatio: LinearLayout
    private var pos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop)
        original = BitmapFactory.decodeFile(privatePicture(intent.getStringExtra(Constant.PICNAME)).path)
        ivCrop = findViewById(R.id.ivCrop)
        llRatio = findViewById(R.id.llRatio)
        RATIOS.forEachIndexed { i, name ->
            llRatio.addView(TextView(this).apply {
                text = name
                setPadding(24, 24, 24, 24)
                setOnClickListener { select(i) }
            })
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvDone).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra(Constant.PICNAME, savePrivatePicture(cropped))
                .putExtra(Constant.POS, pos).putExtra(Constant.CROPNAME, RATIOS[pos]))
            finish()
        }
        // Runs after the buttons exist so that the highlight loop finds them; POS must be a valid
        // index of RATIOS.
        select(intent.getIntExtra(Constant.POS, 0))
    }

    private fun select(i: Int) {
        pos = i
        cropped = crop(original, RATIOS[i])
        ivCrop.setImageBitmap(cropped)
        for (c in 0 until llRatio.childCount) {
            llRatio.getChildAt(c).setBackgroundResource(if (c == i) R.drawable.circlepurpal else R.drawable.circle)
        }
    }

    companion object {
        val RATIOS = arrayOf("Free", "1:1", "4:3", "3:4", "16:9", "9:16", "3:2", "2:3")

        fun crop(src: Bitmap, ratio: String): Bitmap {
            // Any ratio without a colon, which here is only "Free", returns the source itself
            // rather than a copy.
            if (!ratio.contains(':')) return src
            val (w, h) = ratio.split(':').map { it.toInt() }
            // The largest w:h frame that fits. For example, 4000x3000 at 1:1 gives width min(4000,
            // 3000) = 3000 and height min(3000, 4000) = 3000, at offset (500, 0). Integer division
            // can trim a pixel.
            val width = minOf(src.width, src.height * w / h)
            val height = minOf(src.height, src.width * h / w)
            return Bitmap.createBitmap(src, (src.width - width) / 2, (src.height - height) / 2, width, height)
        }
    }
}
