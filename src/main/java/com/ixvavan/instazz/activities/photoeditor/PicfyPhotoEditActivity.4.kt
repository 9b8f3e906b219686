package com.ixvavan.instazz.activities.photoeditor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import com.gridlayout.GridLayout
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.share.ShareImageActivity
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.custom.PhotoForeImageView
import com.ixvavan.instazz.custom.PhotoMagicView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.model.Dimension
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.Styles1
import com.ixvavan.instazz.utilities.Styles3
import com.ixvavan.instazz.utilities.Utils
import java.util.Arrays

class PicfyPhotoEditActivity : BaseActivity(), BubbleInputDialog.CompleteCallBack {

    private lateinit var glParent: GridLayout
    private val photoEditView = ArrayList<PhotoMagicView>()
    private lateinit var photoForeImageView: PhotoForeImageView
    private lateinit var photoBackImageView: PhotoBackImageView
    private lateinit var selectedItems: ArrayList<String>
    private lateinit var colList: ArrayList<ColMod>
    private var selectedNo: Int = 0
    private var elements = 1
    private lateinit var styleData: IntArray
    private lateinit var s3: Styles3
    private lateinit var s1: Styles1
    private var superWidth = 0
    private var superHeight = 0
    private lateinit var originalBitmaps: Array<Bitmap?>
    private lateinit var originalBitmaps1: Array<Bitmap?>
    private var premium: Boolean = false

    companion object {
        @JvmField
        var ACTIVE = 0
    }

    /**
     * styleData must hold at least elements * 10 entries, or the indexing below throws.
     */
    private fun initCollageView() {
        Utils.Log("Size $elements")
        Utils.Log("Array " + Arrays.toString(styleData))
        var j: Int
        var k: Int
        // Each view uses 10 entries of styleData: width %, height %, row, column,
        // row span, column span, then left, top, right and bottom margins.
        for (i in 0 until elements) {
            // Multiplying before dividing keeps integer precision: 50% of 1080 gives 540.
            j = styleData[i * 10] * superWidth / 100
            Utils.Log("Position ===>$i")
            Utils.Log("0 Width " + styleData[i * 10])
            k = styleData[i * 10 + 1] * superHeight / 100
            Utils.Log("1 Height " + styleData[i * 10 + 1])

            val r = styleData[i * 10 + 2]
            val c = styleData[i * 10 + 3]
            Utils.Log("2 Row " + styleData[i * 10 + 2])
            Utils.Log("3 Column " + styleData[i * 10 + 3])
            val r_span = styleData[i * 10 + 4]
            Utils.Log("4 Rspan " + styleData[i * 10 + 4])
            val c_span = styleData[i * 10 + 5]
            Utils.Log("5 Cspan " + styleData[i * 10 + 5])

            // One percent of superWidth in integer division (1080 gives 10). All four margins use
            // this unit, vertical ones included.
            val in_width = (superWidth * 1 / 100)
            val param = GridLayout.LayoutParams()
            param.setMargins(
                (in_width * styleData[i * 10 + 6]),
                (in_width * styleData[i * 10 + 7]),
                (in_width * styleData[i * 10 + 8]),
                (in_width * styleData[i * 10 + 9])
            )

            Utils.Log("6 Left  " + in_width * styleData[i * 10 + 6])
            Utils.Log("7 Top  " + in_width * styleData[i * 10 + 7])
            Utils.Log("8 Right  " + in_width * styleData[i * 10 + 8])
            Utils.Log("9 Bottom  " + in_width * styleData[i * 10 + 9])

            // Height is the cell's share of superHeight minus the top and bottom margins, so view
            // plus margins fill the cell. With superHeight 1920, height 50%, superWidth 1080 and
            // margins 1 and 1: 960 - 10 * 2 = 940.
            param.height = k - in_width * (styleData[i * 10 + 7] + styleData[i * 10 + 9])
            param.width = j - in_width * (styleData[i * 10 + 6] + styleData[i * 10 + 8])
            param.setGravity(Gravity.CENTER)
            param.rowSpec = GridLayout.spec(r, r_span)
            param.columnSpec = GridLayout.spec(c, c_span)
            val escola = PhotoMagicView(this)
            escola.layoutParams = param
            escola.borderColorPaint(this)
            escola.invalidate()

            // Only the first selectedItems.size views get a photo; the rest stay empty. A file
            // BitmapFactory cannot decode yields null, which resize passes through and addImage
            // then skips.
            if (selectedItems.size > i) {
                originalBitmaps[i] = resize(
                    BitmapFactory.decodeFile(selectedItems[i])
                )
                // Both arrays hold the same Bitmap reference here.
                originalBitmaps1[i] = originalBitmaps[i]

                if (originalBitmaps[i] != null) {
                    escola.addImage(originalBitmaps[i], resources, 1)
                }
            }

            glParent.addView(escola)
            escola.ReInitView(param.width, param.height)

            // The view id equals its index in photoEditView.
            escola.id = i

            photoEditView.add(escola)
        }
        loadBGColor()

        Utils.Log("Photo Edit", "Adding View:" + glParent.childCount)
        glParent.notifyChildVisibilityChanged()
        if (premium) {
            // Styles 0 to 7 show no foreground mask.
            if (selectedNo > 7) {
                photoForeImageView.setMaskImage(getMaskImage(selectedNo))
                photoForeImageView.setVisibility(View.VISIBLE)
            } else {
                photoForeImageView.setVisibility(View.GONE)
            }
            photoForeImageView.invalidate()

            // colList must be non-empty when premium is set.
            photoBackImageView.setBackcolor(colList[0].kolor)
        }
        ACTIVE = 0
    }

    private fun startShare() {
        val path = saveBitmap()
        // A path of three characters or fewer counts as a failed save.
        if (path.length > 3) {
            val i = Intent(this, ShareImageActivity::class.java)
            i.putExtra(Constant.PATH, path)
            startActivity(i)
        } else {
            setMessage("File not Saved, Check memory")
        }
    }

    /**
     * Scales to the size Utils.getScaledDimension fits within superWidth by superHeight; on null
     * input or any exception the input is returned unscaled.
     */
    private fun resize(originalImage: Bitmap?): Bitmap? {
        var newBitmap = originalImage
        try {
            if (originalImage != null) {

                val original = Dimension(originalImage.width, originalImage.height)
                val updated = Dimension(this.superWidth, this.superHeight)
                val fit = Utils.getScaledDimension(original, updated)

                newBitmap = Bitmap.createScaledBitmap(
                    originalImage,
                    fit.width,
                    fit.height,
                    true
                )
                return newBitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newBitmap
    }

    /**
     * Ids outside 0 to 7 fall back to s1.v1.
     */
    private fun getPremiumStyleArray(id: Int): IntArray {
        return when (id) {
            0 -> s3.pv1
            1 -> s3.pv2
            2 -> s3.pv3
            3 -> s3.pv4
            4 -> s3.pv5
            5 -> s3.pv6
            6 -> s3.pv7
            7 -> s3.pv8
            else -> s1.v1
        }
    }

}
