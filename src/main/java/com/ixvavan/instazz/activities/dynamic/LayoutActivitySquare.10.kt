package com.ixvavan.instazz.activities.dynamic

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.SharePref
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.watermark.FullBottomSheetDialogFragment
import com.ixvavan.instazz.watermark.Item

class LayoutActivitySquare : BaseActivity(), BubbleInputDialog.CompleteCallBack,
    OnItemClick {

    private var selectedNo = 0

    private var premium = false

    private var tWidth = 0
    private var tHeight = 0

    private var b = 0.0

    /**
     * Must be assigned before the first image pick, since the toggle reads it with `!!` and throws
     * while it is null.
     */
    private  var tintColor : Boolean? = null

    private var click =  false
    /**
     * Defaults to 100 ms and stays at that when no intent is present; getIntentValues raises it to
     * 150 for premium.
     */
    private var delay =  100L
    private  var view : View? = null
    /**
     * Must be assigned before fillValue runs, because fillValue reads it with `!!`.
     */
    private  var tintText : Boolean? = null

    /**
     * The listener is set after show(), so it must be in place before the user can pick anything.
     */
    private fun watermarkDialog() {
        val bottomSheetDialogFragment= FullBottomSheetDialogFragment()
        bottomSheetDialogFragment.show(supportFragmentManager, "watermark")

        bottomSheetDialogFragment.setListner(object : FullBottomSheetDialogFragment.onItemClick {
            // Positions 0 to 3 are text layouts: 0 hides every watermark, 1 and 2 show ln1 without
            // and with tvPicfy, 3 shows ln2. Higher positions show an image.
            override fun click(res: String?, position: Int, isPno: Boolean) {
                // A null or empty result from the sheet leaves every view unchanged.
                if (res != null && res.isNotEmpty()) {
                    // The watermark views belong to the layout that holds ivImage, so without it
                    // the pick is ignored.
                    if (findViewById<AppCompatImageView>(R.id.ivImage)!=null) {
                        if (position == 0) {
                            findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                        }  else if (position == 1) {
                            findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln1).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.tvPicfy).visibility = View.GONE
                            fillValue()

                        }else if (position == 2) {
                            findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln1).visibility =  View.VISIBLE
                            findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.tvPicfy).visibility = View.VISIBLE
                            fillValue()
                        }
                        else if (position == 3) {
                            findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln2).visibility = View.VISIBLE
                            fillValue()
                        } else {
                            findViewById<LinearLayout>(R.id.ln1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.VISIBLE
                            // Any position above 3 doubles as an index into Utils.listofWatermark,
                            // so that list's order must match the sheet's positions.
                            findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(
                                (
                                        Utils.listofWatermark(this@LayoutActivitySquare)
                                            .get(position) as Item
                                        ).getDrawableResource()
                            )

                            // Alternate the image tint between white and black on each pick
                            if (!tintColor!!) {
                                tintColor = true
                                findViewById<AppCompatImageView>(R.id.ivImage).setColorFilter(
                                    ContextCompat.getColor(
                                        applicationContext,
                                        android.R.color.white
                                    )
                                )
                            } else {
                                tintColor = false
                                findViewById<AppCompatImageView>(R.id.ivImage).setColorFilter(
                                    ContextCompat.getColor(
                                        applicationContext,
                                        android.R.color.black
                                    )
                                )
                            }

                        }

                    }
                }
            }

        })

    }

    /**
     * Each call flips the colour, so picking the same text layout twice swaps white and black. The
     * v and v2 views swap visibility with it, one per colour.
     */
    private fun fillValue() {

        val sharedPreferences = SharePref.getInstance(applicationContext)
        val name = sharedPreferences.name
        findViewById<AppCompatTextView>(R.id.tvItemName).text =  name
        findViewById<AppCompatTextView>(R.id.tvItemName2).text =  name

        // Alternate the text colour between white and black on each call
        if (!tintText!!) {
            tintText = true
            findViewById<AppCompatTextView>(R.id.tvItemName).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
            findViewById<AppCompatTextView>(R.id.tvItemName2).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
            findViewById<AppCompatTextView>(R.id.tvPicfy).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
            findViewById<AppCompatTextView>(R.id.tvPicfy2).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
            findViewById<View>(R.id.v).visibility = View.VISIBLE
            findViewById<View>(R.id.v2).visibility = View.GONE

        } else {
            tintText = false
            findViewById<AppCompatTextView>(R.id.tvItemName).setTextColor(
                Color.parseColor(
                    "#000000"
                )
            )
            findViewById<AppCompatTextView>(R.id.tvItemName2).setTextColor(
                 Color.parseColor(
                     "#000000"
                 )
            )
            findViewById<AppCompatTextView>(R.id.tvPicfy).setTextColor(
                 Color.parseColor(
                     "#000000"
                 )
            )
            findViewById<AppCompatTextView>(R.id.tvPicfy2).setTextColor(
                 Color.parseColor(
                     "#000000"
                 )
            )

            findViewById<View>(R.id.v2).visibility = View.VISIBLE
            findViewById<View>(R.id.v).visibility = View.GONE

        }
    }


    /**
     * Missing extras fall back to 0 and false, so tWidth and tHeight are 0 unless the caller
     * passes them.
     */
    private fun getIntentValues() {
        if (intent != null) {
            selectedNo = intent.getIntExtra(Constant.SELECTEDID, 0)
            premium = intent.getBooleanExtra(Constant.PREMIUM, false)
            tWidth = intent.getIntExtra(Constant.WIDTH, 0)
            tHeight = intent.getIntExtra(Constant.HEIGHT, 0)
            Utils.Log("Y", "LayoutActivitySquare")

            delay = when {
                premium -> {
                    150
                }
                else -> {
                    100
                }
            }
        }
    }

}
