/*
 * values keeps one level per effect, all starting at 100, and current is the effect the seek bar
 * edits. Picking an effect moves the seek bar to that effect's stored level. Each seek-bar change
 * stores the level and redraws edited from original through one ColorMatrix built from all four
 * levels, so effects combine and never build on an earlier result. Done saves edited, which is
 * original itself until the bar has moved.
 */
package com.ixvavan.instazz.activities.editeffect

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.util.privatePicture
import com.ixvavan.instazz.util.savePrivatePicture
import com.ixvavan.instazz.utilities.Constant

/**
 * Adjusts the photo (Constant.PICNAME, a bare private file name) with the effects of EditEffectMenuAdapter:
 * pick one, move the seek bar (100 = unchanged). Returns RESULT_OK with the result's bare private name under PICNAME.
 */
class PhotoEditEffectActivity : BaseActivity(), EditEffectClickInterface, SeekBar.OnSeekBarChangeListener {

    private lateinit var original: Bitmap
    private lateinit var edited: Bitmap
    private lateinit var ivEffect: ImageView
    private lateinit var sbEffect: SeekBar
    private val values = IntArray(EFFECTS.size) { 100 }
    private var current = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_effect)
        original = BitmapFactory.decodeFile(privatePicture(intent.getStringExtra(Constant.PICNAME)).path)
        edited = original
        ivEffect = findViewById(R.id.ivEffect)
        ivEffect.setImageBitmap(edited)
        sbEffect = findViewById(R.id.sbEffect)
        sbEffect.setOnSeekBarChangeListener(this)
        val rvEffect = findViewById<RecyclerView>(R.id.rvEffect)
        rvEffect.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Each effect's name serves as both its label and its tag, and the indexes line up with
        // values and ICONS.
        rvEffect.adapter = EditEffectMenuAdapter(this, EFFECTS.indices.map {
            EditEffectModel(EFFECTS[it], ICONS[it], EFFECTS[it])
        }, this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvDone).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra(Constant.PICNAME, savePrivatePicture(edited)))
            finish()
        }
    }

    override fun onEditEffectItemClick(position: Int) {
        current = position
        // Setting progress fires onProgressChanged only when the value differs, and that redraw
        // leaves the stored levels as they were.
        sbEffect.progress = values[position]
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        values[current] = progress
        // A fresh bitmap on each change keeps original untouched as the base of every redraw.
        edited = Bitmap.createBitmap(original.width, original.height, Bitmap.Config.ARGB_8888)
        Canvas(edited).drawBitmap(original, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix(values)) })
        ivEffect.setImageBitmap(edited)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    companion object {
        val EFFECTS = arrayOf("Brightness", "Contrast", "Saturation", "Warmth")
        val ICONS = intArrayOf(R.drawable.effect_brightness, R.drawable.effect_contrast,
            R.drawable.effect_saturation, R.drawable.effect_warmth)

        /** The effects at their values (0..200, 100 = unchanged) as one colour matrix. */
        fun matrix(v: IntArray): ColorMatrix {
            // postConcat applies each new matrix after the earlier ones, so the order is
            // brightness, contrast, saturation, then warmth.
            val m = ColorMatrix()
            // Brightness adds the same offset to R, G and B at 2.55 per step from 100, so 200 adds
            // 255 and 0 subtracts 255.
            val b = (v[0] - 100) * 2.55f
            m.postConcat(ColorMatrix(floatArrayOf(1f, 0f, 0f, 0f, b, 0f, 1f, 0f, 0f, b, 0f, 0f, 1f, 0f, b, 0f, 0f, 0f, 1f, 0f)))
            // Contrast scales around 128. For example, c = 1.5 maps x to 1.5x + 128*(1 - 1.5) =
            // 1.5x - 64, so 128 stays 128.
            val c = v[1] / 100f
            val t = 128 * (1 - c)
            m.postConcat(ColorMatrix(floatArrayOf(c, 0f, 0f, 0f, t, 0f, c, 0f, 0f, t, 0f, 0f, c, 0f, t, 0f, 0f, 0f, 1f, 0f)))
            // A saturation of 0 gives greyscale, 1 leaves colours unchanged and 2 doubles
            // saturation.
            m.postConcat(ColorMatrix().apply { setSaturation(v[2] / 100f) })
            // Warmth raises red and lowers blue by the same amount: 200 gives w = 0.25, so red is
            // scaled by 1.25 and blue by 0.75.
            val w = (v[3] - 100) / 400f
            m.postConcat(ColorMatrix().apply { setScale(1 + w, 1f, 1 - w, 1f) })
            return m
        }
    }
}
