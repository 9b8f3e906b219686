package com.ixvavan.instazz.activities.photoeditor

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.google.gson.Gson
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.custom.TouchImageView
import com.ixvavan.instazz.database.ConsDB
import com.ixvavan.instazz.draft.DraftPropertis
import com.ixvavan.instazz.draft.ImageEditor
import com.ixvavan.instazz.draft.StickerObject
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.eventbus.Close
import com.ixvavan.instazz.eventbus.DraftEvent
import com.ixvavan.instazz.eventbus.UpdateSticker
import com.ixvavan.instazz.eventbus.ViewPos
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.utilities.Utils
import de.greenrobot.event.EventBus
import android.view.View
import java.util.ArrayList

/**
 * Editing screen that saves its state as a draft and reacts to Close and UpdateSticker events.
 */
class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface, MainMenuClickInterface,
        View.OnClickListener, BubbleInputDialog.CompleteCallBack {

    /**
     * Closed after a successful save. Only its nullness is checked before inserting.
     */
    private var db: SQLiteDatabase? = null
    private var imageEditor: ImageEditor? = null
    /**
     * Snapshots of the image stickers. Rebuilt on each save and serialized to JSON for the
     * stickerList column.
     */
    private var sticketObjectList: java.util.ArrayList<StickerObject>? = null
    /**
     * Snapshots of the text stickers. Rebuilt on each save and serialized to JSON for the memeName
     * column.
     */
    private var textSticketObjectList: java.util.ArrayList<StickerObject>? = null
    private var imagePath = ""
    private lateinit var gson: Gson

    /**
     * Holds the background position written into memeObject on the last save.
     */
    private var draftPropertis: DraftPropertis? = null

    // Stores the current editing state as a draft: a row in the draft table, then the
    // editor settings together with snapshots of the stickers and text stickers.
    fun saveDatabase(draftThumbPath: String?) {

        try {
            // With no open database the method does nothing, so nothing is saved and the activity
            // stays open.
            if (db != null) {
                val values = ContentValues()
                values.put("draftName", "1234645")
                values.put("draftDate", Utils.getDateTime())
                values.put("draftPath", imagePath)
                values.put("draftThumbPath", draftThumbPath)
                values.put("draftType", 0)
                // SQLiteDatabase.insert returns -1 on failure, so the editor row is written only
                // when the draft row got a positive row id, which is then stored in that row as
                // draftId.
                val id = db!!.insert(ConsDB.DRAFT, null, values)
                if (id > 0) {
                    val values1 = ContentValues()
                    values1.put("canvasPos", imageEditor!!.canvasPos)
                    values1.put("canvasName", imageEditor!!.canvasName.isEmptyString())
                    values1.put("cropPos", imageEditor!!.cropPos)
                    values1.put("cropName", imageEditor!!.cropName.isEmptyString())
                    values1.put("cropImage", imageEditor!!.cropImage.isEmptyString())
                    values1.put("imagePath", imagePath)
                    values1.put("draftId", id)
                    values1.put("isRotate", imageEditor!!.isRotate)
                    values1.put("rotateDensity", imageEditor!!.rotateDensity)
                    val ivImageBackground = findViewById<TouchImageView>(R.id.ivImageBackground)
                    // View rotation is a float in degrees and is truncated, e.g. 89.7 is stored as
                    // 89.
                    values1.put("rotateAngle", ivImageBackground.rotation.toInt())
                    values1.put("isShadow", imageEditor!!.isShadow)
                    values1.put("hFlip", imageEditor!!.gethFlip())
                    values1.put("vFlip", imageEditor!!.getvFlip())
                    values1.put("reset", imageEditor!!.reset)
                    values1.put("adjustPos", imageEditor!!.adjustPos)
                    values1.put("adjustDensity", imageEditor!!.adjustDensity)
                    values1.put("backgroundPosMain", imageEditor!!.backgroundPosMain)
                    values1.put("backgroundPosSub", imageEditor!!.backgroundPosSub)
                    values1.put("backgroundType", imageEditor!!.backgroundType)
                    values1.put("backgroundImage", imageEditor!!.backgroundImage.isEmptyString())
                    values1.put("backgroundDensity", imageEditor!!.backgroundDensity)
                    values1.put("backgroundColor", imageEditor!!.backgroundColor)
                    values1.put("filterPosMain", imageEditor!!.filterPosMain)
                    values1.put("filterPosSub", imageEditor!!.filterPosSub)
                    values1.put("filterDensity", imageEditor!!.filterDensity)
                    values1.put("filterImage", imageEditor!!.filterImage.isEmptyString())
                    values1.put("overlayPosMain", imageEditor!!.filterPosSub)
                    values1.put("overlayPosSub", imageEditor!!.filterDensity)

                    values1.put("textName", imageEditor!!.textName.isEmptyString())
                    values1.put("textFontName", imageEditor!!.textFontName.isEmptyString())
                    values1.put("textCordinate", imageEditor!!.textCordinate)
                    values1.put("textPosMain", imageEditor!!.textPosMain)
                    values1.put("textPosSub", imageEditor!!.textPosSub)
                    values1.put("textAlignment", imageEditor!!.textAlignment)
                    values1.put("textOpacity", imageEditor!!.textOpacity)
                    values1.put("textColor", imageEditor!!.textColor)
                    values1.put("textShadowDensity", imageEditor!!.textShadowDensity)
                    values1.put("textShadowType", imageEditor!!.textShadowType)
                    values1.put("textShadowColor", imageEditor!!.textShadowColor)
                    values1.put("textOutLineDensity", imageEditor!!.textOutLineDensity)
                    values1.put("textOutLineColor", imageEditor!!.textOutLineColor)
                    values1.put("textBackgroundDensity", imageEditor!!.textBackgroundDensity)
                    values1.put("textBackgroundColor", imageEditor!!.textBackgroundColor)
                    values1.put("textGalleryPos", imageEditor!!.textGalleryPos)

                    val stickerView = findViewById<StickerView>(R.id.stickerView)
                    // If allSticker is null, no stickerList value is put at all. An empty list
                    // stores an empty string instead.
                    if (stickerView.allSticker != null) {
                        if (stickerView.allSticker.size > 0) {
                            // The list is created fresh on each save, so saving again does not
                            // append to stickers from an earlier save.
                            sticketObjectList = ArrayList()
                            val count = stickerView.allSticker.size
                            for (i in 0 until count) {
                                val sticketObject = StickerObject()
                                sticketObject.pos = stickerView.allSticker.get(i).tag
                                sticketObject.stickerCordinate = stickerView.allSticker.get(i).height
                                sticketObject.stickerPath = stickerView.allSticker.get(i).stickerPath
                                sticketObject.stickerAplha = stickerView.allSticker.get(i).stickerAplha
                                sticketObject.stickerColor = stickerView.allSticker.get(i).stickerColor
                                Utils.Log("X", stickerView.allSticker.get(i).stickerAplha.toString())
                                Utils.Log("X", stickerView.allSticker.get(i).stickerColor.toString())
                                sticketObject.height = stickerView.allSticker.get(i).drawable.intrinsicHeight
                                sticketObject.width = stickerView.allSticker.get(i).drawable.intrinsicWidth
                                // The first two entries of mappedBoundPoints are taken as x and y
                                // and truncated toward zero, e.g. 120.9 becomes 120.
                                sticketObject.xPos = stickerView.allSticker.get(i).mappedBoundPoints[0].toInt()
                                sticketObject.yPos = stickerView.allSticker.get(i).mappedBoundPoints[1].toInt()
                                // The angle is truncated to a whole number here, while rotate
                                // keeps currentAngle as it is.
                                sticketObject.aengle = stickerView.allSticker.get(i).angel.toInt()
                                sticketObject.centerPos = stickerView.allSticker.get(i).centerPoint.x.toInt()
                                sticketObject.rotate = stickerView.allSticker.get(i).currentAngle
                                sticketObject.scale = stickerView.allSticker.get(i).currentScale
                                Log.d("DATA", sticketObject.toString())
                                sticketObjectList!!.add(sticketObject)
                            }

                            // The JSON is kept on imageEditor as well as in the row, so the
                            // in-memory editor matches what was saved.
                            val json = gson.toJson(sticketObjectList)
                            imageEditor!!.stickerList = json.toString()
                            values1.put("stickerList", imageEditor!!.stickerList.isEmptyString())
                        } else {
                            values1.put("stickerList", "")
                        }
                    }


                    // A null or empty text sticker list both store an empty memeName.
                    if (stickerView.allTextSticker != null && stickerView.allTextSticker.size > 0) {
                        textSticketObjectList = ArrayList()
                        val count = stickerView.allTextSticker.size
                        for (i in 0 until count) {
                            val sticketObject = StickerObject()
                            sticketObject.pos = stickerView.allTextSticker.get(i).tag
                            sticketObject.stickerPath = stickerView.allTextSticker.get(i).text
                            sticketObject.stickerCordinate = stickerView.allTextSticker.get(i).height
                            sticketObject.height = stickerView.allTextSticker.get(i).height
                            sticketObject.width = stickerView.allTextSticker.get(i).width
                            sticketObject.xPos = stickerView.allTextSticker.get(i).mappedBoundPoints[0].toInt()
                            sticketObject.yPos = stickerView.allTextSticker.get(i).mappedBoundPoints[1].toInt()
                            sticketObject.aengle = stickerView.allTextSticker.get(i).angel.toInt()
                            sticketObject.centerPos = stickerView.allTextSticker.get(i).centerPoint.x.toInt()
                            sticketObject.textColor = stickerView.allTextSticker.get(i).textColor
                            sticketObject.textBackgroundColor = stickerView.allTextSticker.get(i).textBackgroundColor
                            sticketObject.typeface = stickerView.allTextSticker.get(i).fontface
                            sticketObject.textOpacity = stickerView.allTextSticker.get(i).textOpacity
                            sticketObject.textBackGroundColorOpacity = stickerView.allTextSticker.get(i).textBackgroundOpacity
                            sticketObject.alignment = stickerView.allTextSticker.get(i).alignment
                            sticketObject.textOutlineColor = stickerView.allTextSticker.get(i).outlineColor
                            sticketObject.textOutlineOpacity = stickerView.allTextSticker.get(i).outlineSize
                            sticketObject.textShadowColor = stickerView.allTextSticker.get(i).shadowColor
                            sticketObject.textShadowOpacity = stickerView.allTextSticker.get(i).textShadowDy
                            sticketObject.rotate = stickerView.allTextSticker.get(i).currentAngle
                            sticketObject.scale = stickerView.allTextSticker.get(i).currentScale

                            sticketObject.fontSubPos = stickerView.allTextSticker.get(i).fontSubPos
                            sticketObject.fontMainPos = stickerView.allTextSticker.get(i).fontMainPos
                            Utils.Log("Font", "Main " + stickerView.allTextSticker.get(i).fontMainPos.toString())
                            Utils.Log("Font", "Sub " + stickerView.allTextSticker.get(i).fontSubPos.toString())

                            Log.d("DATA", sticketObject.toString())
                            textSticketObjectList!!.add(sticketObject)
                        }

                        // Text stickers are serialized with the same StickerObject type as image
                        // stickers. Text goes in stickerPath and the text style goes in the
                        // text-specific fields.
                        val json = gson.toJson(textSticketObjectList)
                        imageEditor!!.memeName = json.toString()
                        values1.put("memeName", imageEditor!!.memeName.isEmptyString())
                    } else {
                        values1.put("memeName", "")
                    }
                    // Built from the background view's current x and y, then serialized into
                    // memeObject.
                    draftPropertis = DraftPropertis(ivImageBackground.x, ivImageBackground.y)
                    val json = gson.toJson(draftPropertis)

                    imageEditor!!.memeObject = json.toString()
                    values1.put("memeObject", imageEditor!!.memeObject.isEmptyString())
                    Utils.Log("SQL", imageEditor!!.memeObject)


                    values1.put("memeCordinate", imageEditor!!.memeCordinate)
                    values1.put("mirrorPos", imageEditor!!.mirrorPos)

                    values1.put("framePos", imageEditor!!.framePos)
                    values1.put("watermarkPos", imageEditor!!.watermarkPos)
                    values1.put("watermarkText", imageEditor!!.watermarkText.isEmptyString())
                    values1.put("createdDate", Utils.getDateTime())

                    values1.put("watermarkTextColor", imageEditor!!.watermarkTextColor)
                    values1.put("watermarkImageColor", imageEditor!!.watermarkImageColor)
                    values1.put("cropImage", imageEditor!!.cropImage.isEmptyString())
                    values1.put("lastPos", imageEditor!!.lastPos)


                    Utils.Log("SQL", imageEditor.toString())
                    // On a successful insert it shows a message, closes the database, posts the
                    // sticky events and finishes the activity. If the insert fails, none of these
                    // happen and the activity stays open.
                    if (db!!.insert(ConsDB.IMAGEEDITOR, null, values1) > 0) {
                        setMessage("Project saved")
                        db!!.close()
                        // Sticky events are kept by EventBus and delivered to subscribers that
                        // register later, so screens opened after this one still see that a draft
                        // was inserted.
                        EventBus.getDefault().postSticky(DraftEvent("inserted"))
                        EventBus.getDefault().postSticky(ViewPos(0))
                        // If this activity is registered, Close(1) also reaches
                        // onEventMainThread(Close) here, which calls finish as well.
                        EventBus.getDefault().postSticky(Close(1))

                        finish()
                    }

                }

            }
        } catch (ex: java.lang.Exception) {
            Utils.Log("error", ex.message)
        }

    }


    /**
     * Only isClose == 1 finishes the activity. A null event or any other value is ignored.
     */
    fun onEventMainThread(close: Close?) {
        if (close != null && close.isClose == 1) {
            finish()
        }
    }

    /**
     * The sticky event is removed first, so it is handled once and not delivered again on the next
     * registration.
     */
    fun onEventMainThread(s: UpdateSticker?) {
        EventBus.getDefault().removeStickyEvent(s)
        if (s != null) {
            // Runs only for a non-null event.
            initStrikerStores()
        }
    }

    private fun setScale(i: Float, lightnessValue: Float) {

    }

    private fun touchManage() {

    }

    fun commanClose(position: Int) {
    }
}
