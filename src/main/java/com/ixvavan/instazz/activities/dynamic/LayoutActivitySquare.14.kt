package com.ixvavan.instazz.activities.dynamic

import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.view.View
import android.widget.FrameLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.template.templatemodel.Template
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Utils
import java.io.File
import kotlin.math.min

class LayoutActivitySquare : BaseActivity(), BubbleInputDialog.CompleteCallBack, OnItemClick {

    private var view: View? = null
    private lateinit var temp: Template
    private var tf: Typeface? = null
    private var textid: MutableList<String> = ArrayList()

    var width: Int = 256
    var height: Int = 512

    /**
     * This holds the most recently created sticker. Each matched component overwrites it.
     */
    private var sticker: TextSticker? = null

    // Places and styles a text sticker for every text component, scaled from the template size to the view size.
    private fun setTexts(serWidth: Double, serHeight: Double) {
        // With no text ids, nothing is placed.
        if (textid.size > 0) {
            // The template is laid out in serWidth × serHeight units and is scaled per axis. With
            // a width of 256 and a serWidth of 1024, ratioX is 0.25, so x = 100 lands at 25 px.
            val ratioX = (width.toFloat() / serWidth)
            val ratioY = (height.toFloat() / serHeight)

            // Every pair of text id and matching component adds its own sticker. A repeated id, or
            // components that share an id, therefore add more than one sticker.
            for (i in 0 until textid.size) {
                for (j in 0 until temp.components.size) {
                    if (textid[i] == temp.components[j].id) {
                        Utils.Log("Cal", "=====")
                        Utils.Log("Cal", "" + i)

                        var x = 0.0
                        var y = 0.0
                        var w = 0.0
                        var h = 0.0
                        val strCoordinates: String = temp.components[j].frame
                        Utils.Log("Cal", "" + i)
                        // Frame is given as "{{x, y}, {w, h}}"
                        val arrValue = listOf(
                            *strCoordinates.replace("\\{".toRegex(), " ").replace("\\}".toRegex(), " ")
                                .split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        )

                        Utils.Log("Cal", arrValue.toString())
                        // The frame "{{x, y}, {w, h}}" has its braces blanked and is split on
                        // commas, so "{{10, 20}, {100, 50}}" yields 10, 20, 100 and 50 after
                        // trimming. A frame with fewer than four numbers, or a non-numeric part,
                        // throws here; nothing in this method catches it.
                        x = arrValue[0].trim { it <= ' ' }.toDouble()
                        y = arrValue[1].trim { it <= ' ' }.toDouble()
                        w = arrValue[2].trim { it <= ' ' }.toDouble()
                        h = arrValue[3].trim { it <= ' ' }.toDouble()

                        val textX = x * ratioX
                        val textY = y * ratioY
                        Utils.Log("Cal", "=====")
                        Utils.Log("Cal", "=====$j")


                        val textHeight = h * ratioY
                        val textWidth = w * ratioX
                        Utils.Log("Cal", "TEXT Width $textWidth")
                        Utils.Log("Cal", "TEXT Height $textHeight")

                        Utils.Log("Cal", "text Margin X [LEFT]  $textX")
                        Utils.Log("Cal", "text margin Y [TOP] $textY")
                        Utils.Log("Cal", "=====")

                        val layoutParams: FrameLayout.LayoutParams =
                            FrameLayout.LayoutParams(textWidth.toInt(), textHeight.toInt())
                        layoutParams.setMargins(textX.toInt(), textY.toInt(), 0, 0)

                        sticker = TextSticker(
                            this,
                            null,
                            textWidth.toInt(),
                            textHeight.toInt()
                        )

                        Utils.Log("Cal", "=====" + temp.components[j].textDefault!!)
                        sticker!!.text = temp.components[j].textDefault!!
                        // The tag is the component index j, which links the sticker back to its
                        // template component.
                        sticker!!.tag = j

                        // "-1" aligns opposite and "1" aligns normal. Every other value, null
                        // included, centers the text.
                        sticker!!.textAlign =
                            when (temp.components[j].textAlignment) {
                                "-1" -> Layout.Alignment.ALIGN_OPPOSITE
                                "1" -> Layout.Alignment.ALIGN_NORMAL
                                else -> Layout.Alignment.ALIGN_CENTER
                            }
                        Utils.Log("Cal", "=====" + temp.components[j].textAlignment)

                        // Colors are given as "r g b a" with components in 0..1
                        if (temp.components[j].backgroundColor != "-2") {
                            val strTextBackgroundColor: String = temp.components[j].backgroundColor!!
                            val coords: List<String> =
                                strTextBackgroundColor.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
                            // The color is "r g b a" with each part in 0..1 and scaled to 0..255.
                            // "1 0.5 0 1" gives 255, 127, 0, 255, because toInt truncates 127.5.
                            // The string needs four parts.
                            val Red = coords[0].trim { it <= ' ' }.toDouble() * 255
                            val Green = coords[1].trim { it <= ' ' }.toDouble() * 255
                            val Blue = coords[2].trim { it <= ' ' }.toDouble() * 255
                            val alpha = coords[3].trim { it <= ' ' }.toDouble() * 255
                            sticker!!.setTextBackgroundColor(
                                Color.argb(
                                    alpha.toInt(),
                                    Red.toInt(),
                                    Green.toInt(),
                                    Blue.toInt()
                                )
                            )
                        }

                        if (temp.components[j].textColor != "-2") {
                            val strTextColor: String = temp.components[j].textColor!!
                            val coords: List<String> =
                                strTextColor.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
                            val textRed = coords[0].trim { it <= ' ' }.toDouble() * 255
                            val textGreen = coords[1].trim{ it <= ' ' }.toDouble() * 255
                            val textBlue = coords[2].trim { it <= ' ' }.toDouble() * 255
                            val textAlpha = coords[3].trim { it <= ' ' }.toDouble() * 255
                            sticker!!.textColor =
                                Color.argb(textAlpha.toInt(), textRed.toInt(), textGreen.toInt(), textBlue.toInt())
                            Utils.Log("P", "" + j)
                            Utils.Log(
                                "P",
                                "" + Color.argb(
                                    textAlpha.toInt(),
                                    textRed.toInt(),
                                    textGreen.toInt(),
                                    textBlue.toInt()
                                )
                            )
                        }


                        // A font size that fails to parse is logged and skipped, so the sticker
                        // keeps its default size.
                        try {
                            if (temp.components[j].textFontSize != "-2") {
                                try {
                                    val tempfont: Double =
                                        java.lang.Double.valueOf(temp.components[j].textFontSize!!)
                                    val ratio = min(ratioX.toDouble(), ratioY.toDouble())
                                    sticker!!.setTextSize(
                                        temp.components[j].textFontSize!!.toFloat()
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        try {
                            // The font file name is resolved under TEMPLATE_FONT_DIRECTORY. If the
                            // file is absent, the default typeface stays. A load error is shown to
                            // the user and placement still goes on.
                            if (temp.components[j].textFontFileName != "-2") {
                                val tempFont =
                                    Uri.parse("${Constant.TEMPLATE_FONT_DIRECTORY}/" + temp.components[j].textFontFileName)

                                val file = File(tempFont.path!!)
                                if (file.exists()) {
                                    Utils.Log("Font", file.absolutePath)
                                    Utils.Log("Font", file.path)
                                    tf = Typeface.createFromFile(file.absolutePath)
                                    if (tf != null) {
                                        Utils.Log("Font", "done")
                                        sticker!!.setTypeface(tf!!)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            setMessage("" + e.message)
                        }



                        // This runs after the text, size and typeface are set, so it works with
                        // the final styling.
                        sticker!!.resizeText()
                        val stickerView = findViewById<StickerView>(R.id.sticker_view)
                        // The sticker goes at the scaled top-left corner of its frame.
                        stickerView.addStickerImmediatelyPoistion(
                            sticker!!,
                            textX.toFloat(),
                            textY.toFloat()
                        )


                    }

                }

            }

        }
    }

}
