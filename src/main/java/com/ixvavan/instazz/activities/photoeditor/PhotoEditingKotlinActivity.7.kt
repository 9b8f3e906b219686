package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.adapters.rotate.TextAdapter
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.mainmenu.MainMenuModel

class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface,
    MainMenuClickInterface, View.OnClickListener, BubbleInputDialog.CompleteCallBack {
    /**
     * This must be assigned before setAdapterTextMenu runs, because it is passed straight into the
     * TextAdapter constructor. Reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * This is used only as a scratch slot while building the list. After setAdapterTextMenu it
     * still refers to the last entry built, Close.
     */
    private var mainMenuModel: MainMenuModel? = null
    private var textAdapter: TextAdapter? = null
    /**
     * Entries are only ever appended to this list and it is never cleared, so each call to
     * setAdapterTextMenu adds another full set of ten items. The method must run once per activity
     * instance.
     */
    private val textList = ArrayList<MainMenuModel>()




    // Builds the text editing menu; a click on an item shows its option panel and hides the others.
    private fun setAdapterTextMenu() {
        // Font is the only entry created with true as its last argument. It sits at index 0, the
        // same position that Close passes to update().
        mainMenuModel = MainMenuModel(R.drawable.ic_fonttext, "Font", "Font", true)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_textresize, "Resize", "Resize", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_color, "Color", "Color", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_formating, "Format", "Format", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_outline, "Outline", "Outline", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_shadow, "Shadow", "Shadow", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_font_shadow, "Background", "Background", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_nudge, "Nudge", "Nudge", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_rotate, "Rotate", "Rotate", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_close_svg, "Close", "Close", false)
        textList.add(mainMenuModel!!)
        // The click callback reads textAdapter through the field with !!. That field is assigned
        // as soon as this constructor returns, before the adapter is attached to the RecyclerView
        // and can deliver clicks.
        textAdapter = TextAdapter(mContext, textList, object :
            com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
            override fun onMainMenuItemClick(position: Int) {

                        // The position comes from the adapter's own click. This guard only skips
                        // the work when the adapter holds no items.
                        if (textAdapter!!.itemCount > 0) {
                            // The adapter is told about the new position before any panel changes.
                            // The highlight therefore updates even when the panel guard below
                            // leaves the panels untouched.
                            textAdapter!!.update(position)
                            // The grid is hidden on every click, Close included, before any panel
                            // logic runs.
                            gridHide()
                            // Dispatch goes by the tag strings given to the models above. If a tag
                            // is renamed on only one side, that item still runs update and
                            // gridHide, but no branch matches it, so no panel changes.
                            if (textList[position].tag == "Font") {
                                // Each branch acts only when its panel is not already showing.
                                // Tapping the open item again leaves every panel as it is instead
                                // of closing it.
                                if (findViewById<LinearLayout>(R.id.llFontLayout).visibility != View.VISIBLE) {
                                    // Every panel id looked up in these branches must exist in the
                                    // inflated layout. A missing id gives a null view, and setting
                                    // its visibility would throw NullPointerException.
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.VISIBLE


                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Color") {
                                if (findViewById<LinearLayout>(R.id.llColorLayout).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.VISIBLE


                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Format") {
                                if (findViewById<LinearLayout>(R.id.llTextAlignment).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.VISIBLE


                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Outline") {
                                if (findViewById<LinearLayout>(R.id.llTextOutline).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.VISIBLE


                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Shadow") {
                                if (findViewById<LinearLayout>(R.id.llShadow).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llShadow).visibility =
                                        View.VISIBLE


                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Background") {
                                if (findViewById<LinearLayout>(R.id.llBackground).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.VISIBLE


                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Nudge") {
                                // Here and in Resize and Rotate, the VISIBLE assignment sits among
                                // the GONE ones. Each panel other than llTextOutline is written
                                // exactly once in the block, so the order does not change the
                                // final state.
                                if (findViewById<LinearLayout>(R.id.llNudge).visibility != View.VISIBLE) {

                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Resize") {
                                if (findViewById<LinearLayout>(R.id.llReizeLayout).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Rotate") {
                                if (findViewById<LinearLayout>(R.id.llRotate).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Reset") {
                                resetCurrentSticker()
                                if (textAdapter!!.itemCount > 0) {
                                    textAdapter!!.update(0)
                                    findViewById<RecyclerView>(R.id.rvTextMenu).smoothScrollToPosition(
                                        0
                                    )
                                }
                                if (findViewById<LinearLayout>(R.id.llFontLayout).visibility != View.VISIBLE) {
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llFontLayout).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llRotate).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.llBackground).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.llReizeLayout).visibility =
                                        View.GONE

                                }
                            } else if (textList[position].tag == "Close") {
                                if (textAdapter!!.itemCount > 0) {
                                    textAdapter!!.update(0)

                                }
                                // Close resets the highlight to index 0 (Font) before closing. The
                                // next time the text menu opens, the first item is already marked
                                // even though no panel was chosen through a click.
                                closeTextLayout(null)
                                updateSticker()
                            }
                        }
            }

        })
        // The cast on the next line works because DefaultItemAnimator extends SimpleItemAnimator.
        // Swapping in an animator that does not extend it would throw ClassCastException here.
        // Turning on change animations makes notifyItemChanged-style updates, such as those from
        // update(), animate the changed item.
        findViewById<RecyclerView>(R.id.rvTextMenu).itemAnimator = DefaultItemAnimator()
        (findViewById<RecyclerView>(R.id.rvTextMenu).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            true

        // The adapter is attached last, after the animator is configured, so that its first item
        // changes already use that animator.
        findViewById<RecyclerView>(R.id.rvTextMenu).adapter = textAdapter
    }


}
