package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.blanding.BlandingActivity
import com.ixvavan.instazz.activities.crop.CropNormalActivity
import com.ixvavan.instazz.activities.mirror.MirrorActivity
import com.ixvavan.instazz.activities.photoselection.SingleselectActivity
import com.ixvavan.instazz.activities.sticker.StickerImageActivity
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.draft.ImageEditor
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.SharePref
import com.ixvavan.instazz.utilities.Utils
import com.ixvavan.instazz.watermark.FullBottomSheetDialogFragment

open class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface, MainMenuClickInterface,
    View.OnClickListener, BubbleInputDialog.CompleteCallBack {

    private var click = false
    private var imageEditor: ImageEditor? = null
    var mContext: Context? = null
    private var imagePath = ""
    private var imagePathLowQulaity = ""

    /**
     * Shows the watermark picker and applies the choice. A null or empty input, or a layout
     * without ivImage, changes nothing on screen or in imageEditor.
     */
    private fun watermarkDialog()
    {
        val dialog = FullBottomSheetDialogFragment()
        dialog.show(supportFragmentManager,"watermark")
        dialog.setListner(object :
            FullBottomSheetDialogFragment.onItemClick {
            // pos 0 to 3 are text layouts. Any higher pos is used directly as an index into
            // Utils.listofWatermark, so pos and that list must stay aligned. select picks white
            // (true) or black (false).
            override fun click(input: String?, pos: Int,select : Boolean) {
                input?.let {

                    if(input.isNotEmpty())
                    {
                        if (findViewById<AppCompatImageView>(R.id.ivImage)!=null)
                        {

                            // Stored before any branch runs, so even pos 0, which hides every
                            // watermark view, still records the text and position.
                            imageEditor!!.watermarkPos=pos
                            imageEditor!!.watermarkText=input
                            if (pos == 0) {
                                findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln1).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                            }
                            else if (pos == 1) {
                                findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln1).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                                findViewById<AppCompatTextView>(R.id.tvPicfy).visibility=View.GONE
                                fillValue(select)
                            }
                            else if (pos == 2) {
                                findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln1).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                                findViewById<AppCompatTextView>(R.id.tvPicfy).visibility=View.VISIBLE
                                fillValue(select)
                            }
                            else if (pos == 3)
                            {
                                findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln1).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln2).visibility = View.VISIBLE
                                fillValue(select)
                            }
                            else
                            {
                                //watermark
                                findViewById<LinearLayout>(R.id.ln1).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ln2).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.rvWatermark).visibility = View.VISIBLE
                                // An out-of-range pos throws here, after watermarkPos and
                                // watermarkText have already been set.
                                findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(Utils.listofWatermark(applicationContext).get(pos).drawableResource)
                                if (select)
                                {
                                    findViewById<AppCompatImageView>(R.id.ivImage).setColorFilter(applicationContext.resources.getColor(android.R.color.white))
                                    // Image tint is saved as 1 for white and 0 for black. This
                                    // matches the watermarkTextColor coding in fillValue.
                                    imageEditor!!.watermarkImageColor=1
                                }
                                else
                                {
                                    findViewById<AppCompatImageView>(R.id.ivImage).setColorFilter(applicationContext.resources.getColor(android.R.color.black))
                                    imageEditor!!.watermarkImageColor=0
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Takes a View so it matches the click-handler signature. v is not read.
     */
    fun openFrameLayout(v: View) {
        Utils.disableViewWithAnimInvisible(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )


        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relFramView)
            ), 1, mContext
        )

        commanClose(R.id.relFramView);
    }


    /**
     * Fills both name views from the stored name. A null name is set as the text unchanged. select
     * true means white with v shown; false means black with v2 shown.
     */
    private fun fillValue(select: Boolean) {
        var text: String? = SharePref.getInstance(mContext).name
        findViewById<AppCompatTextView>(R.id.tvItemName).text = text
        findViewById<AppCompatTextView>(R.id.tvItemName2).text = text
        if (select) {
            imageEditor!!.watermarkTextColor=1
            findViewById<AppCompatTextView>(R.id.tvItemName).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<AppCompatTextView>(R.id.tvItemName2).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<AppCompatTextView>(R.id.tvPicfy).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<AppCompatTextView>(R.id.tvPicfy2).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<View>(R.id.v).visibility=View.VISIBLE
            findViewById<View>(R.id.v2).visibility=View.GONE
        } else {
            imageEditor!!.watermarkTextColor=0
            findViewById<AppCompatTextView>(R.id.tvItemName).setTextColor(Color.parseColor("#000000"))
            findViewById<AppCompatTextView>(R.id.tvItemName2).setTextColor(Color.parseColor("#000000"))
            findViewById<AppCompatTextView>(R.id.tvPicfy).setTextColor(Color.parseColor("#000000"))
            findViewById<AppCompatTextView>(R.id.tvPicfy2).setTextColor(Color.parseColor("#000000"))
            findViewById<View>(R.id.v2).visibility=View.VISIBLE
            findViewById<View>(R.id.v).visibility=View.GONE
        }
    }


    private fun initStrikerStores() {

        val intent = Intent(mContext, StickerImageActivity::class.java)
        startActivityForResult(intent, Constant.STICKER_INTENT)
    }


    /**
     * Crop gets the full-quality imagePath plus the previous cropPos and cropName. imageEditor
     * must be non-null here.
     */
    private fun startCrop() {
        val intent = Intent(mContext, CropNormalActivity::class.java)
        intent.putExtra(Constant.PICNAME, imagePath)
        intent.putExtra(Constant.POS, imageEditor!!.cropPos)
        intent.putExtra(Constant.CROPNAME, imageEditor!!.cropName)
        startActivityForResult(intent, Constant.CROP_INTENT)
    }


    /**
     * Overlay works on the low-quality path, starting at main and sub index 0. It uses the same
     * CROP_INTENT request code as startCrop, so both results arrive under one code.
     */
    private fun startOverLay() {
        val intent = Intent(mContext, BlandingActivity::class.java)
        intent.putExtra(Constant.PICNAME, imagePathLowQulaity)
        intent.putExtra("overlayMain", 0)
        intent.putExtra("overlaySub", 0)
        startActivityForResult(intent, Constant.CROP_INTENT)
    }


    private fun startMirror() {
        val intent = Intent(mContext, MirrorActivity::class.java)
        intent.putExtra(Constant.PICNAME, imagePathLowQulaity)
        intent.putExtra(Constant.M_POS, 0)
        // The request code is the literal 202 rather than a Constant.
        startActivityForResult(intent, 202)
    }


    /**
     * pickFromGallery is the request code the selection result comes back under. SELECTIONTAG 1 is
     * always sent.
     */
    private fun changeImage(pickFromGallery: Int) {
        val bundle = Bundle()
        bundle.putInt(Constant.SELECTIONTAG, 1)
        val intent = Intent(mContext, SingleselectActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, pickFromGallery)
    }


    /**
     * linearMain is hidden with the Invisible variant, while the other panels use
     * disableViewWithAnim. relCanvas is enabled last, after the competing panels are disabled.
     */
    private fun openCanvasLayout() {
        Utils.disableViewWithAnimInvisible(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEditView)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relShape)
            ), 1, mContext
        )

        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relMove)
            ), 1, mContext
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )

        // Each open method passes the id of the panel it has just shown.
        commanClose(R.id.relCanvas);
    }

    /**
     * Disables relEditView, relShape and relCanvas before relMove is enabled.
     */
    private fun openMove() {
        Utils.disableViewWithAnimInvisible(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEditView)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relShape)
            ), 1, mContext
        )

        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relMove)
            ), 1, mContext
        )

        commanClose(R.id.relMove);
    }


    /**
     * Unlike openCanvasLayout, this does not disable relMove.
     */
    private fun openShapeLayout() {
        Utils.disableViewWithAnimInvisible(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEditView)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )


        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relShape)
            ), 1, mContext
        )

        commanClose(R.id.relShape);
    }


    /**
     * relShape and relMove are not disabled here, so only relEditView and relCanvas give way to
     * relNudge.
     */
    private fun openImageNudge() {
        Utils.disableViewWithAnimInvisible(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relEditView)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relNudge)
            ), 1, mContext
        )

        commanClose(R.id.relNudge);
    }

    /**
     * Closes both relCanvas and relNudge, so this also serves as the exit from openImageNudge. v
     * is not read.
     */
    fun closeCanvasLayout(v: View) {
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relNudge)
            ), 1, mContext
        )
        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )

        commanClose(R.id.linearMain);
    }

    /**
     * Same as closeCanvasLayout but also disables relMove. relShape is left as it is.
     */
    fun closeMoveLayout(v: View) {
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relCanvas)
            ), 1, mContext
        )
        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relNudge)
            ), 1, mContext
        )

        Utils.disableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.relMove)
            ), 1, mContext
        )

        Utils.enableViewWithAnim(
            arrayOf(
                findViewById<View>(R.id.linearMain)
            ), 1, mContext
        )

        commanClose(R.id.linearMain);
    }
}
