package com.ixvavan.instazz.activities.dynamic

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface
import com.ixvavan.instazz.adapters.rotate.TextAdapter
import com.ixvavan.instazz.dynamic.adapter.MainAdapter
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.mainmenu.MainMenuModel

/**
 * Screen whose text menu opens one option panel at a time. It also takes BubbleInputDialog
 * completion and OnItemClick callbacks.
 */
class LayoutActivitySquare : BaseActivity(), BubbleInputDialog.CompleteCallBack, OnItemClick {
    private var mContext: Context? = null
    private var adapter: MainAdapter? = null
    private var textAdapter: TextAdapter? = null
    private var mainMenuModel: MainMenuModel? = null
    /**
     * Only ever appended to here and never cleared, so each call to setAdapterTextMenu adds
     * another ten entries after any already present.
     */
    private val textList: ArrayList<MainMenuModel> = ArrayList<MainMenuModel>()

    // Builds the text-editing menu: fills the menu list with its entries, wires the click
    // handling that shows the matching option panel, and attaches the adapter to the text menu view.
    private fun setAdapterTextMenu() {
        // Font is the only entry built with true; every other entry passes false.
        mainMenuModel = MainMenuModel(R.drawable.ic_fonttext, "Font", "Font",true)
        // mainMenuModel is reused as a scratch holder. After this method it refers to the Close
        // entry.
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_textresize, "Resize","Resize", false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_color, "Color","Color",false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_formating, "Format","Format", false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_outline, "Outline","Outline", false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_shadow, "Shadow","Shadow", false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_font_shadow, "Background","Background", false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_nudge, "Nudge","Nudge",false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_text_rotate, "Rotate","Rotate", false)
        textList.add(mainMenuModel!!)

        mainMenuModel = MainMenuModel(R.drawable.ic_close_svg, "Close","Close", false)
        textList.add(mainMenuModel!!)


        // The callback uses textAdapter!!, which is safe. Clicks can only arrive after this
        // assignment has finished and the adapter is attached below. mContext is passed through as
        // is, even if null.
        textAdapter = TextAdapter(mContext,
            textList as List<MainMenuModel>, object : MainMenuClickInterface {
                override fun onMainMenuItemClick(position: Int) {
                    // With an empty list no position is valid, so the click does nothing at all,
                    // not even update or gridHide.
                    if (textAdapter!!.itemCount > 0) {
                        // update and gridHide run for every click before any tag is checked. A tag
                        // that matches no branch gets only these two calls.
                        textAdapter!!.update(position)
                        gridHide()
                        // Dispatch compares tag strings exactly. Renaming a tag in the list above
                        // also needs the matching string here, or that entry silently falls
                        // through.
                        if (textList[position].tag == "Font") {
                            // Tapping the panel that is already open changes nothing, so a second
                            // tap does not close it. Each branch shows its own panel and sets the
                            // others to GONE. That keeps at most one panel visible, so a new panel
                            // must be hidden in every branch.
                            if (findViewById<LinearLayout>(R.id.llFontLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        }  else if (textList[position].tag == "Color") {
                            if (findViewById<LinearLayout>(R.id.llColorLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        }  else if (textList[position].tag == "Format") {
                            if (findViewById<LinearLayout>(R.id.llTextAlignment).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        }  else if (textList[position].tag == "Outline") {
                            // Outline, Shadow and Background list nine hides instead of ten. The
                            // other branches set llTextOutline to GONE twice, so the set of panels
                            // hidden is the same.
                            if (findViewById<LinearLayout>(R.id.llTextOutline).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        }  else if (textList[position].tag == "Shadow") {
                            if (findViewById<LinearLayout>(R.id.llShadow).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        }  else if (textList[position].tag == "Background") {
                            if (findViewById<LinearLayout>(R.id.llBackground).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[position].tag == "Nudge") {
                            // Here the VISIBLE call sits in the middle of the hides. The order
                            // does not matter because no two calls touch the same panel with
                            // different values.
                            if (findViewById<LinearLayout>(R.id.llNudge).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[position].tag == "Resize") {
                            if (findViewById<LinearLayout>(R.id.llReizeLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[position].tag == "Rotate") {
                            // Rotate is the only branch that hides the Resize panel last. Every
                            // other branch hides llRotate, so the panels stay mutually exclusive.
                            if (findViewById<LinearLayout>(R.id.llRotate).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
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
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                            }
                        } else if (textList[position].tag == "Close") {
                            if (textAdapter!!.itemCount > 0) {
                                textAdapter!!.update(0)
                            }
                            // closeTextLayout runs before updateSticker. Both run on every Close
                            // tap, even when no panel was open.
                            closeTextLayout(null)
                            updateSticker()
                        }
                    }
                }
            }
        )
        // A fresh DefaultItemAnimator replaces whatever animator the view had, so the cast below
        // is known to hold.
        findViewById<RecyclerView>(R.id.rvTextMenu).itemAnimator = DefaultItemAnimator()
        // DefaultItemAnimator extends SimpleItemAnimator. Assigning a different animator type
        // above would make this cast throw ClassCastException.
        var itemAnimator = findViewById<RecyclerView>(R.id.rvTextMenu).itemAnimator as SimpleItemAnimator
        // With change animations on, the change notifications raised through update animate the
        // changed items rather than redrawing them in place.
        itemAnimator.setSupportsChangeAnimations(true)
        // The adapter is attached last, after the animator is configured, so the first layout
        // already uses these animation settings.
        findViewById<RecyclerView>(R.id.rvTextMenu).adapter = textAdapter
    }
}
