/*
 * After the base editor's onCreate, copies the ImageEditor row for DRAFTID into imageEditor by
 * reflection, matching public field names to column names, and decodes memeObject into
 * draftProperties. It then shows a progress dialog and starts LoadEditorTask. The fill and set
 * methods, when called, put the saved watermark, stickers, text and background back on screen.
 * Picture and text stickers come from JSON lists of StickerObject, and each is added to the
 * StickerView through place, which rebuilds its transform from scale, rotation and position.
 */
package com.ixvavan.instazz.activities.photoeditor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvavan.instazz.R
import com.ixvavan.instazz.database.ConsDB
import com.ixvavan.instazz.draft.DraftPropertis
import com.ixvavan.instazz.draft.StickerObject
import com.ixvavan.instazz.sticker.DrawableSticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.util.ProgressDialog
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.utilities.Utils

/**
 * A saved project reopened (from the drafts page: CAP_GAL_PATH = its photo, DRAFTID = its Draft row): the
 * editor, with the ImageEditor row of that draft loaded and put back on screen by LoadEditorTask.
 */
class DraftPhotoEditingKotlinActivity : PhotoEditingKotlinActivity() {
    /**
     * Sets the watermark tint in fillWatermark: white when true, black otherwise.
     */
    var isSelect = false
    private val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no matching row the copy loop is skipped, and imageEditor keeps the values the base
        // editor gave it.
        val draftId = intent.getIntExtra(ConstantUtil.DRAFTID, 0)
        val db = SQLiteHelper(this).readableDatabase
        db.rawQuery("select * from " + ConsDB.IMAGEEDITOR + " where draftId=?", arrayOf(draftId.toString())).use { c ->
            if (c.moveToFirst()) {
                // Only public fields are visited, inherited ones included. A field with no column
                // of the same name is skipped, only int and String fields are copied, and a null
                // String column becomes empty text.
                for (field in imageEditor!!.javaClass.fields) {
                    val i = c.getColumnIndex(field.name)
                    if (i < 0) continue
                    when (field.type) {
                        Int::class.javaPrimitiveType -> field.setInt(imageEditor, c.getInt(i))
                        String::class.java -> field.set(imageEditor, c.getString(i) ?: "")
                    }
                }
            }
        }
        db.close()
        // A null column was turned into empty text above, so an empty memeObject leaves
        // draftProperties as it was.
        if (imageEditor!!.memeObject.isNotEmpty()) {
            draftProperties = gson.fromJson(imageEditor!!.memeObject, DraftPropertis::class.java)
            // draftProperties and imageEditor share the same parsed object.
            imageEditor!!.draftPropertis = draftProperties
        }
        ProgressDialog.show(this)
        LoadEditorTask(this).execute()
    }

    /** Canvas entry pos, as a tap on it does. */
    fun setCanvas(pos: Int) {
        onCanvasItemClick(pos)
    }

    /** The pixelated background from the picture at path (half size, the pixel size of the saved density). */
    fun setBackBlurPixler(path: String) {
        val options = BitmapFactory.Options()
        // inSampleSize 2 decodes at half the width and height, a quarter of the pixels. A file
        // that fails to decode returns early and keeps the previous background.
        options.inSampleSize = 2
        backgroundBitmap = BitmapFactory.decodeFile(path, options) ?: return
        applyPixler()
    }

    /** The saved watermark: name rows (1-3) or picture watermark (4 on), white when isSelect. */
    fun fillWatermark() {
        val pos = imageEditor!!.watermarkPos
        // 0 means no watermark; nothing is shown or hidden.
        if (pos == 0) return
        // Positions 1 and 2 use ln1, 3 uses ln2, and 4 and above use the picture row; position 2
        // also shows tvPicfy.
        findViewById<LinearLayout>(R.id.ln1).visibility = if (pos == 1 || pos == 2) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ln2).visibility = if (pos == 3) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.rvWatermark).visibility = if (pos >= 4) View.VISIBLE else View.GONE
        if (pos < 4) {
            findViewById<AppCompatTextView>(R.id.tvPicfy).visibility = if (pos == 2) View.VISIBLE else View.GONE
            fillValue(isSelect)
        } else {
            val image = findViewById<AppCompatImageView>(R.id.ivImage)
            // pos indexes the watermark list directly, so the list must hold an entry at that
            // index.
            image.setImageResource(Utils.listofWatermark(this)[pos].drawableResource)
            // A plain colour filter uses SRC_ATOP, painting every visible pixel white or black
            // while keeping its alpha.
            image.setColorFilter(if (isSelect) Color.WHITE else Color.BLACK)
        }
    }

    /** The saved picture stickers, at their saved size, place, turn, zoom, opacity and tint. */
    fun fillSticker() {
        for (o in stickers(imageEditor!!.stickerList)) {
            // A missing path or an undecodable file skips only that sticker. The bitmap is scaled
            // to the saved width and height before it is wrapped.
            val bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(o.stickerPath ?: continue) ?: continue, o.width, o.height, true)
            val sticker = DrawableSticker(BitmapDrawable(resources, bitmap))
            sticker.setStickerPath(o.stickerPath)
            // The opacity is both recorded on the sticker and applied to it.
            sticker.setStickerAplha(o.stickerAplha)
            sticker.setAlpha(o.stickerAplha)
            // A colour of 0 means untinted. Otherwise LightingColorFilter(color, 0) multiplies
            // each channel by the saved colour's channel, so white leaves the picture unchanged.
            if (o.stickerColor != 0) {
                sticker.setStickerColor(o.stickerColor)
                sticker.drawable.colorFilter = android.graphics.LightingColorFilter(o.stickerColor, 0)
            }
            place(sticker, o)
        }
    }

    /** The saved text stickers with their text and style. */
    fun fillTextSticker() {
        for (o in stickers(imageEditor!!.memeName)) {
            val sticker = TextSticker(this, null, o.width, o.height)
            // For text stickers, stickerPath holds the text itself and pos goes into the tag.
            sticker.text = o.stickerPath
            sticker.tag = o.pos
            sticker.textColor = o.textColor
            sticker.textBackgroundColor = o.textBackgroundColor
            sticker.textOpacity = o.textOpacity
            sticker.textBackgroundOpacity = o.textBackGroundColorOpacity
            sticker.setTextAlign(o.alignment)
            sticker.outlineColor = o.textOutlineColor
            // textOutlineOpacity is used as the outline size, and any value above 0 turns the
            // outline on; textShadowOpacity is used as the shadow's dy.
            sticker.outlineSize = o.textOutlineOpacity
            sticker.isOutlineText = o.textOutlineOpacity > 0
            sticker.shadowColor = o.textShadowColor
            sticker.textShadowDy = o.textShadowOpacity
            sticker.fontMainPos = o.fontMainPos
            sticker.fontSubPos = o.fontSubPos
            // Sizing runs once every style field is set and before the sticker is placed.
            sticker.resizeText()
            place(sticker, o)
        }
    }

    /**
     * A null or empty string gives an empty list, so nothing is added; the TypeToken keeps the
     * element type, so Gson builds StickerObject items.
     */
    private fun stickers(json: String?): List<StickerObject> =
        if (json.isNullOrEmpty()) emptyList()
        else gson.fromJson(json, object : TypeToken<List<StickerObject>>() {}.type)

    private fun place(sticker: com.ixvavan.instazz.sticker.Sticker, o: StickerObject) {
        val stickerView = findViewById<StickerView>(R.id.stickerView)
        // The sticker is added at the origin first; the matrix set next defines its final
        // transform.
        stickerView.addStickerImmediatelyPoistion(sticker, 0f, 0f)
        val matrix = Matrix()
        // Scale and rotation act about the origin and the translation comes last, so the sticker's
        // local origin lands at (xPos, yPos).
        matrix.postScale(o.scale, o.scale)
        matrix.postRotate(o.rotate)
        matrix.postTranslate(o.xPos.toFloat(), o.yPos.toFloat())
        sticker.setMatrix(matrix)
        stickerView.invalidate()
    }

    @SuppressLint("StaticFieldLeak")
    override fun exportImage(ctx: Context) {
        ExportImageTask(this).execute()
    }
}
