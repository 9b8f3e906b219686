package com.ixvavan.instazz.activities.dynamic

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.dynamic.model.ImagePath
import com.ixvavan.instazz.custom.PhotoBackImageView
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.dynamic.custom.MultiTouchListener
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.template.PhotoForeTemplateImageView
import com.ixvavan.instazz.template.templatemodel.Template
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.utilities.Utils

/**
 * This activity builds a square layout from a template stored in the database. It also receives
 * text input completion and item clicks.
 */
class LayoutActivitySquare : BaseActivity(), BubbleInputDialog.CompleteCallBack, OnItemClick {
    private var click = false
    private var isBackgorund = false
    private var isBlurVisibal = false
    private var isoverlayVisibal = false
    /**
     * This list holds one entry per photo slot, indexed by pos.
     */
    private var selectedItems: ArrayList<ImagePath>? = null
    private var selectedNo = 0
    private lateinit var temp: Template
    private lateinit var view: View
    private var width = 0
    private var height = 0
    /**
     * This is the index of the next photo slot. It is shared by selectedItems, imageViewArray and
     * imagePlusAdd.
     */
    private var pos = 0
    private var overLayParentViewId: String? = null
    private lateinit var helper: SQLiteHelper
    private lateinit var db: SQLiteDatabase
    /**
     * The server values are in the template's own coordinate space. width and height are the
     * device pixels they are scaled to.
     */
    private var serInoverlayX = 0.0
    private var serInoverlayy = 0.0
    private var serverHeight = 0.0
    private var serverInoverlayHeight = 0.0
    private var serverInoverlayWidth = 0.0
    private var serverWidth = 0.0


    private var overLayImag = ""
    private var imageViewArray = ArrayList<ImageView>()
    private val imagePlusAdd = ArrayList<TextView>()
    /**
     * These lists hold the ids of mask and text components, in template order.
     */
    private var maskid: MutableList<String> = ArrayList()
    private var textid: MutableList<String> = ArrayList()


    // Loads the selected template from the database and lays out its components on screen.
    private fun getDataFromDb() {
        // Each call opens its own writable database, which is closed at the end of the try block.
        this.helper = SQLiteHelper(this)
        this.db = this.helper.getWritableDatabase()

        // selectedNo is an Int, so the interpolated id is always numeric.
        val sql =
            "select * from Template_Category where id=$selectedNo"

        var cursor: Cursor? = null
        try {
            cursor = this.db.rawQuery(sql, null)
            cursor?.apply {
                if (count >= 0) {
                    moveToFirst()
                    do {
                        // The "name" column holds the template as JSON, which Gson maps onto
                        // Template.
                        val cat = getString(getColumnIndex("name"))
                        if (cat != null) {

                            val responseObj: Template =
                                Gson().fromJson(cat, Template::class.java)
                            this@LayoutActivitySquare.temp = responseObj
                            if (this@LayoutActivitySquare.temp.components != null) {
                                if (this@LayoutActivitySquare.temp.components.size > 0) {

                                    // The first pass only looks for type "3" or "4" components. It
                                    // must finish before setBackGroundColor runs, because that
                                    // call can then see isBackgorund.
                                    for (i in 0 until this@LayoutActivitySquare.temp.components.size) {
                                        val type: String? =
                                            this@LayoutActivitySquare.temp.components[i].type

                                        if (type == "3" || type == "4") {

                                            this@LayoutActivitySquare.isBackgorund =
                                                true
                                        }
                                    }
                                    setBackGroundColor()
                                    val size = this@LayoutActivitySquare.temp.size
                                    listOf(*size.replace("{", "").replace("}", "").split(",").toTypedArray())
                                    // The second pass dispatches on component type. Type "1"
                                    // records a text id, "5" enables blur, "2" builds a photo
                                    // slot, "3" places the overlay and "4" records a mask id. A
                                    // null type is ignored.
                                    for (i:kotlin.Int in 0..(this@LayoutActivitySquare.temp.components.size - 1)) {
                                        val type: String? = this@LayoutActivitySquare.temp.components[i].type

                                        if (type != null) {
                                            when (type) {
                                                "1" -> {
                                                    textid.add(this@LayoutActivitySquare.temp.components[i].id)
                                                }
                                                "5" -> {
                                                    this@LayoutActivitySquare.isBlurVisibal = true
                                                }
                                                "2" -> {

                                                    // These ratios map template units to screen pixels.
                                                    // For example, with width 1080 and serverWidth 360
                                                    // the ratio is 3.0, so a frame x of 20 lands at 60
                                                    // px. The division is done in Double, so a
                                                    // serverWidth or serverHeight of 0 gives Infinity or
                                                    // NaN instead of throwing. Both values must be set
                                                    // before this runs.
                                                    val superWidthRatio: Double =
                                                        width.toFloat() / serverWidth

                                                    val uperHeightRatio: Double =
                                                        height.toFloat() / serverHeight

                                                    Utils.Log(
                                                        "Calc",
                                                        "superWidthRatio  $superWidthRatio"
                                                    )
                                                    Utils.Log(
                                                        "Calc",
                                                        "uperHeightRatio  $uperHeightRatio"
                                                    )


                                                    // The frame string has the form "{{x,y},{w,h}}".
                                                    // Each brace becomes a space and the result is split
                                                    // on commas, giving four parts in the order x, y,
                                                    // width, height. For example, "{{10,20},{100,50}}"
                                                    // yields "  10", "20  ", " 100" and "50  ", which
                                                    // trim to 10, 20, 100 and 50. A frame with fewer
                                                    // than four parts throws IndexOutOfBoundsException,
                                                    // and a part that is not a number throws
                                                    // NumberFormatException.
                                                    val parts: List<String> =
                                                        this@LayoutActivitySquare.temp.components[i].frame
                                                            .replace("{", " ").replace("}", " ")
                                                            .split(",".toRegex()).dropLastWhile { it.isEmpty() }

                                                    var mDAmb: Double =
                                                        parts[0].trim { it <= ' ' }.toDouble()
                                                    var mDBmb: Double =
                                                        parts[1].trim { it <= ' ' }.toDouble()

                                                    // A photo at the origin takes its position from its parent component
                                                    if (mDAmb == 0.0 && mDBmb == 0.0) {

                                                        // The loop has no break, so if several components
                                                        // share the parent id, the last match wins. Only x
                                                        // and y come from the parent; width and height still
                                                        // come from this component's own parts[2] and
                                                        // parts[3].
                                                        for (j in 0 until this@LayoutActivitySquare.temp.components.size) {
                                                            if (this@LayoutActivitySquare.temp.components[i].parentTemplateId == this@LayoutActivitySquare.temp.components[j].id) {

                                                                val parentParts: List<String> =
                                                                    this@LayoutActivitySquare.temp.components[j].frame
                                                                        .replace("{", " ")
                                                                        .replace("}", " ")
                                                                        .split(",".toRegex()).dropLastWhile { it.isEmpty() }

                                                                mDAmb =
                                                                    parentParts[0].trim { it <= ' ' }
                                                                        .toDouble()
                                                                mDBmb =
                                                                    parentParts[1].trim { it <= ' ' }
                                                                        .toDouble()
                                                            }
                                                        }
                                                    }

                                                    // Position and size are scaled by the same ratios.
                                                    // For example, a ratio of 3.0 turns a frame of 10,
                                                    // 20, 100, 50 into 30, 60, 300, 150 px.
                                                    val mPhotoX = mDAmb * superWidthRatio
                                                    val mPhotoY =mDBmb * uperHeightRatio

                                                    val mPhotoWidth =
                                                        parts[2].trim { it <= ' ' }.toDouble() * superWidthRatio
                                                    val mPhotoHeight =
                                                        parts[3].trim { it <= ' ' }.toDouble() * uperHeightRatio


                                                    // toInt() truncates toward zero, so 99.9 px becomes
                                                    // 99.
                                                    val layoutParams: RelativeLayout.LayoutParams =
                                                        RelativeLayout.LayoutParams(
                                                            mPhotoWidth.toInt(),
                                                            mPhotoHeight.toInt()
                                                        )

                                                    // The card is transparent and has no radius or
                                                    // elevation. It serves only as a positioned
                                                    // container for the inflated slot inside mainFrame.
                                                    val mCardView = CardView(this@LayoutActivitySquare)
                                                    mCardView.setCardBackgroundColor(
                                                        ContextCompat.getColor(
                                                            this@LayoutActivitySquare,
                                                            android.R.color.transparent
                                                        )
                                                    )
                                                    mCardView.radius = 0F

                                                    mCardView.elevation = 0F

                                                    mCardView.x = mPhotoX.toFloat()
                                                    mCardView.y = mPhotoY.toFloat()

                                                    // With a null root, LayoutInflater ignores
                                                    // attachToRoot and returns the inflated view itself.
                                                    // No parent supplies layout params, so they are set
                                                    // explicitly below.
                                                    val mainView: View =
                                                        (this@LayoutActivitySquare.getSystemService(
                                                            "layout_inflater"
                                                        ) as LayoutInflater)
                                                            .inflate(
                                                                R.layout.child_photoview,
                                                                null,
                                                                true
                                                            )
                                                    // The field always holds the most recently inflated
                                                    // slot, and the lookups below read from it.
                                                    view = mainView

                                                    mainView.layoutParams = layoutParams

                                                    // One placeholder entry is appended per photo slot,
                                                    // so selectedItems index pos always refers to this
                                                    // slot. Because of this add, the size check below is
                                                    // always true. selectedItems must be non-null before
                                                    // this method runs, or the !! throws.
                                                    selectedItems!!.add(
                                                        ImagePath(
                                                            "",
                                                            false
                                                        )
                                                    )

                                                    if (selectedItems!!.size > 0) {

                                                        view.findViewById<PhotoBackImageView>(
                                                            R.id.ivBackground
                                                        ).setBackcolor(-1250068)

                                                        Glide.with(this@LayoutActivitySquare)
                                                            .load(selectedItems!!.get(pos))
                                                            .into(
                                                                view.findViewById<AppCompatImageView>(R.id.ivPickImage)
                                                            )


                                                        view.findViewById<AppCompatImageView>(
                                                            R.id.ivPickImage
                                                        ).setOnTouchListener(
                                                            MultiTouchListener(
                                                                this@LayoutActivitySquare,
                                                                view.findViewById<AppCompatImageView>(R.id.ivPickImage),
                                                                this@LayoutActivitySquare,
                                                                pos, object : OnItemClick {
                                                                    // This pos is the listener's own argument and
                                                                    // shadows the outer counter. The popup opens only
                                                                    // for an item with a non-empty title, so the
                                                                    // placeholder entries added above never open it.
                                                                    override fun click(pos: Int, v: View) {
                                                                        if (selectedItems!!.size > 0 && this@LayoutActivitySquare.selectedItems!!.get(
                                                                                pos
                                                                            ).title.isNotEmpty()
                                                                        ) {
                                                                            initPopup(
                                                                                v,
                                                                                selectedItems!!.get(pos).title,
                                                                                pos
                                                                            );
                                                                        }
                                                                    }
                                                                })
                                                        )
                                                        // imageViewArray and imagePlusAdd gain one entry per
                                                        // slot, in the same order as pos.
                                                        imageViewArray.add(
                                                            view.findViewById<AppCompatImageView>(
                                                                R.id.ivPickImage
                                                            )
                                                        )
                                                        imagePlusAdd.add(
                                                            view.findViewById<AppCompatTextView>(
                                                                R.id.ivAdd
                                                            )
                                                        )

                                                    }

                                                    // pos advances only after the slot's views and
                                                    // listener have captured it, so the next photo slot
                                                    // gets the next index. Cards are added to mainFrame
                                                    // in component order, so later components draw on
                                                    // top of earlier ones.
                                                    pos++
                                                    mCardView.addView(mainView)
                                                    findViewById<FrameLayout>(R.id.mainFrame).addView(mCardView)
                                                }
                                                "3" -> {
                                                    // Components whose overlayImage is "-2" are skipped
                                                    // entirely, and the overlay fields below keep their
                                                    // previous values.
                                                    if (!this@LayoutActivitySquare.temp.components[i].overlayImage.equals(
                                                            "-2"
                                                        )
                                                    ) {

                                                        val overlay =
                                                            this@LayoutActivitySquare.temp.components[i].frame
                                                                .replace("{", " ").replace("}", " ")
                                                                .split(",")

                                                        // This split keeps empty trailing parts, unlike the
                                                        // photo frame parsing. Only indices 0 to 3 are read,
                                                        // so a well-formed frame parses the same either way.
                                                        serInoverlayX = overlay[0].trim { it <= ' ' }
                                                            .toDouble()
                                                        serInoverlayy = overlay[1].trim { it <= ' ' }
                                                            .toDouble()
                                                        serverInoverlayWidth = overlay[2].trim { it <= ' ' }
                                                            .toDouble()
                                                        serverInoverlayHeight = overlay[3].trim { it <= ' ' }
                                                            .toDouble()


                                                        this@LayoutActivitySquare.overLayImag =
                                                            this@LayoutActivitySquare.temp.components[i].overlayImage
                                                        this@LayoutActivitySquare.overLayParentViewId =
                                                            this@LayoutActivitySquare.temp.components[i].indexOfComponent
                                                        // Only an indexOfComponent of "0" turns
                                                        // isoverlayVisibal on. No other value turns it off.
                                                        if (this@LayoutActivitySquare.overLayParentViewId == "0") {
                                                            this@LayoutActivitySquare.isoverlayVisibal =
                                                                true
                                                        }

                                                        // This is the same device-to-template ratio as for
                                                        // photo slots, computed here directly in Double.
                                                        val superWidthRatio: Double =
                                                            width / serverWidth

                                                        val uperHeightRatio: Double =
                                                            height / serverHeight


                                                        Utils.Log("Z", "C-  width" + this@LayoutActivitySquare.width)
                                                        Utils.Log("Z", "C- height" + this@LayoutActivitySquare.height)

                                                        Utils.Log("Z", "S- width" + serverWidth)
                                                        Utils.Log("Z", "S- height" + serverHeight)
                                                        Utils.Log(
                                                            "Z", "A- width" + (width / serverWidth)
                                                        )
                                                        Utils.Log(
                                                            "Z",
                                                            "A- height" + (height / serverHeight)
                                                        )


                                                        val mForegroundCalculatedWidth = serverInoverlayWidth * superWidthRatio

                                                        val mForegroundCalculatedHeight = serverInoverlayHeight * uperHeightRatio


                                                        val mForgroundX = serInoverlayX * superWidthRatio
                                                        val mForgroundY = serInoverlayy * uperHeightRatio


                                                        // The width and height set the overlay size, and the
                                                        // left and top margins place it. Each value is
                                                        // truncated toward zero by toInt().
                                                        val params: FrameLayout.LayoutParams =
                                                            FrameLayout.LayoutParams(
                                                                mForegroundCalculatedWidth.toInt(),
                                                                mForegroundCalculatedHeight.toInt()
                                                            )

                                                        params.setMargins(
                                                            mForgroundX.toInt(),
                                                            mForgroundY.toInt(), 0, 0
                                                        )

                                                        params.width = mForegroundCalculatedWidth.toInt()
                                                        params.height = mForegroundCalculatedHeight.toInt()


                                                        findViewById<AppCompatImageView>(R.id.ivCoverTemp).setBackgroundColor(
                                                            ContextCompat.getColor(
                                                                this@LayoutActivitySquare,
                                                                android.R.color.transparent
                                                            )
                                                        )

                                                        // The same params instance is given to ivCoverTemp,
                                                        // ivBackHall and ivOverlay. A later change to its
                                                        // fields affects all three views.
                                                        findViewById<AppCompatImageView>(R.id.ivCoverTemp)!!.setLayoutParams(params)


                                                        findViewById<AppCompatImageView>(R.id.ivBackHall)!!.setLayoutParams(params)

                                                        val ivOverlay =
                                                            ImageView(this@LayoutActivitySquare)
                                                        ivOverlay.setLayoutParams(params)


                                                        // Exactly one overlay target is used. The first
                                                        // branch loads into ivBackHall when checkBGOverlay()
                                                        // is true. The second loads into ivCoverTemp for
                                                        // selectedNo 1215 through 1234 inclusive. Otherwise
                                                        // a new ImageView is added to mainFrame.
                                                        // ivPhotoForegroundView is hidden in every branch.
                                                        if (checkBGOverlay()) {
                                                            findViewById<PhotoForeTemplateImageView>(
                                                                R.id.ivPhotoForegroundView
                                                            )
                                                                .setVisibility(View.GONE);
                                                            findViewById<AppCompatImageView>(R.id.ivCoverTemp).setVisibility(
                                                                View.GONE
                                                            )
                                                            findViewById<AppCompatImageView>(R.id.ivBackHall).setVisibility(
                                                                View.VISIBLE
                                                            )


                                                            Glide.with(this@LayoutActivitySquare)
                                                                .load(getOverlayImageBitmap(this@LayoutActivitySquare.selectedNo))
                                                                .into(findViewById<AppCompatImageView>(R.id.ivBackHall))
                                                        }
                                                        else {
                                                            if (1215 <= this@LayoutActivitySquare.selectedNo && 1234 >= this@LayoutActivitySquare.selectedNo) {
                                                                findViewById<PhotoForeTemplateImageView>(
                                                                    R.id.ivPhotoForegroundView
                                                                ).setVisibility(View.GONE);
                                                                findViewById<AppCompatImageView>(R.id.ivBackHall).setVisibility(
                                                                    View.GONE
                                                                )
                                                                findViewById<AppCompatImageView>(R.id.ivCoverTemp).setVisibility(
                                                                    View.VISIBLE
                                                                )


                                                                Glide.with(this@LayoutActivitySquare)
                                                                    .load(getOverlayImageBitmap(this@LayoutActivitySquare.selectedNo))
                                                                    .into(findViewById<AppCompatImageView>(R.id.ivCoverTemp))
                                                            }
                                                            else {
                                                                // Only template 63 also hides the photo background
                                                                // view.
                                                                if (this@LayoutActivitySquare.selectedNo == 63) {
                                                                    findViewById<PhotoBackImageView>(
                                                                        R.id.ivPhotoBackgroundView
                                                                    ).setVisibility(View.GONE);
                                                                }
                                                                findViewById<PhotoForeTemplateImageView>(
                                                                    R.id.ivPhotoForegroundView
                                                                ).setVisibility(View.GONE);
                                                                findViewById<AppCompatImageView>(R.id.ivCoverTemp).setVisibility(
                                                                    View.GONE
                                                                )
                                                                findViewById<AppCompatImageView>(R.id.ivBackHall).setVisibility(
                                                                    View.GONE
                                                                )


                                                                Glide.with(this@LayoutActivitySquare)
                                                                    .load(getOverlayImageBitmap(this@LayoutActivitySquare.selectedNo))
                                                                    .into(ivOverlay)
                                                                // The overlay is added to mainFrame after any photo
                                                                // cards from earlier components, so it draws above
                                                                // them.
                                                                findViewById<FrameLayout>(R.id.mainFrame).addView(ivOverlay)
                                                            }
                                                        }


                                                    }

                                                }
                                                "4" -> {
                                                    // A mask id is recorded unless maskImage is "-2".
                                                    if (!(this@LayoutActivitySquare.temp.components[i].maskImage
                                                            == "-2")
                                                    ) {

                                                        maskid.add(
                                                            this@LayoutActivitySquare.temp.components[i].id
                                                        )
                                                    }
                                                }
                                            }

                                        }

                                    }
                                }
                            }


                        }

                    } while (moveToNext())
                    // The cursor is closed here on the normal path. The catch below closes it only
                    // for an IllegalStateException; other exceptions, such as
                    // NumberFormatException from a frame, propagate.
                    if (!isClosed()) {
                        close()
                    }
                }
            }
            // The database opened at the start of this method is closed once the cursor has been
            // read.
            if (this@LayoutActivitySquare.db.isOpen()) {
                this@LayoutActivitySquare.db.close()
            }
        } catch (ex: IllegalStateException) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close()
            }
        }
    }


}
