package com.ixvavan.instazz.activities.dynamic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.template.templatemodel.Template
import com.ixvavan.instazz.utilities.Constant
import kotlinx.android.synthetic.main.masklayout.view.*
import java.io.File

class LayoutActivitySquare : BaseActivity(), BubbleInputDialog.CompleteCallBack, OnItemClick {
    private var selectedNo : Int = 0
    private var isMaskVisibal: Boolean = false

    private lateinit var maskid: List<String>

    private lateinit var temp: Template
    private lateinit var view: View


    internal var width: Int = 0
    internal var height: Int = 0

    // Inflates a mask layout for every template component whose id is in maskid,
    // scaling the component's frame from the template size to the current size.
    private fun setMask(serWidth: Double, serHeight: Double) {
        val widthSize = width
        val heightSize = height
        // These are scale factors from template units to view pixels. For example, width 1080 over
        // serWidth 540 gives 2.0, so x 10 becomes 20 and w 100 becomes 200.
        val x = widthSize.toFloat() / serWidth
        val y = heightSize.toFloat() / serHeight
        if (maskid.count() >= 0){
            for (i in maskid.indices) {
                for (n in temp.components.indices){
                    if (maskid[i].equals(temp.components[n].id)){
                        var mask = temp.components[n]
                        val xy = mask.frame
                        // The frame is written as "{{x, y}, {w, h}}". With the braces turned into
                        // spaces, splitting on commas gives four numbers. For example "{{10, 20},
                        // {100, 50}}" gives 10, 20, 100 and 50.
                        val xx = xy.replace("\\{".toRegex(), " ").replace("\\}".toRegex(), " ")
                        val xx2 = xx.split(",").toTypedArray()
                        // Despite their names, hi and wi are the x and y position, and wd and hg
                        // are the width and height.
                        val hi = xx2[0].trim { it <= ' ' }.toDouble()
                        val wi = xx2[1].trim { it <= ' ' }.toDouble()
                        val wd = xx2[2].trim { it <= ' ' }.toDouble()
                        val hg = xx2[3].trim { it <= ' ' }.toDouble()

                        // A maskImage of "-2" hides the mask view. The flag is overwritten for
                        // every matching component.
                        isMaskVisibal = temp.components[n].maskImage != "-2"
                        var msk = temp.components[n].maskImage
                        val cardView = CardView(this)
                        cardView.setCardBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
                        cardView.radius = 0f
                        cardView.elevation = 0f
                        cardView.x = (hi*x).toFloat()           // Set the x coordinate of the card view
                        cardView.y = (wi*y).toFloat()           // Set the y coordinate of the card view
                        val layoutPa = RelativeLayout.LayoutParams((wd*x).toInt(), (hg*y).toInt())
                        val layoutInflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        // Inflated with no parent, so its size comes only from layoutPa. Each
                        // match replaces the previous view in the field.
                        view = layoutInflater.inflate(R.layout.masklayout, null, true)
                        view.layoutParams = layoutPa
                        if (isMaskVisibal) {
                            view.ivMaskView.setMaskImage(getMaskImageBitmap(selectedNo, msk))
                            view.ivMaskView.visibility = View.VISIBLE
                            // Only these template numbers get a transparent mask background.
                            if (selectedNo == 1586 || selectedNo == 1620 || selectedNo == 1605 || selectedNo == 1594 || selectedNo == 1491 || selectedNo == 1479 || selectedNo == 1510){
                                view.ivMaskView.setBackcolor(resources.getColor(android.R.color.transparent))
                            }
                        }else{
                            view.ivMaskView.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun getMaskImageBitmap(id: Int, maskimage: String): Bitmap {
        // Mask files are read from TEMPLATE_DIRECTORY/<template number>/<maskImage>.
        val fullpath = "${Constant.TEMPLATE_DIRECTORY}/${id}/${maskimage}"
        val imgFile = File(fullpath)
        return BitmapFactory.decodeFile(imgFile.absolutePath)
    }

    private fun getMaskImagPath(id: Int, maskimage: String): String {
        val fullpath = "${Constant.TEMPLATE_DIRECTORY}/${id}/${maskimage}"
        val imgFile = File(fullpath)
        return imgFile.absolutePath
    }
}
