package com.ixvavan.instazz.activities.photoeditor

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
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.mainmenu.MainMenuModel

/**
 * Also serves as the completion callback for BubbleInputDialog, so the dialog can report back to
 * this screen.
 */
class PicfyPhotoEditActivity :
    BaseActivity(),
    BubbleInputDialog.CompleteCallBack {

    /**
     * Reused as a scratch holder while the menu is built. Each `!!` below follows its own
     * assignment, so it cannot see null.
     */
    private var mainMenuModel: MainMenuModel? = null
    /**
     * The click position indexes this list directly, so its order fixes which item sits at which
     * position. Font at 0 and Close at 9 are the positions the handlers rely on.
     */
    private val textList = ArrayList<MainMenuModel>()
    /**
     * Assigned in setAdapterTextMenu before any click can reach the listener, so the listener's
     * own uses of it are initialised.
     */
    private lateinit var textAdapter: TextAdapter

    /**
     * Must be set before setAdapterTextMenu runs, because the adapter is built with it. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    // Builds the text menu and shows the option panel that matches the clicked item.
    private fun setAdapterTextMenu() {
        // Only Font is created with the flag set to true. That matches position 0, which the Close
        // handler later selects again.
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
        mainMenuModel = MainMenuModel(R.drawable.ic_font_shadow, "BG", "BG", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_nudge, "Nudge", "Nudge", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_text_rotate, "Rotate", "Rotate", false)
        textList.add(mainMenuModel!!)
        mainMenuModel = MainMenuModel(R.drawable.ic_close_svg, "Close", "Close", false)
        textList.add(mainMenuModel!!)
        textAdapter = TextAdapter(
            mContext,
            textList,
            object : MainMenuClickInterface {
                override fun onMainMenuItemClick(pos: Int) {
                    // textList is filled before the adapter exists, so this guard only matters if
                    // the list were emptied. An empty list would otherwise make textList[pos]
                    // throw.
                    if (textAdapter.itemCount > 0) {
                        // The selection moves to the clicked item before any branch runs. An item
                        // that is already open still gets highlighted even though its panel is
                        // left alone.
                        textAdapter.update(pos)
                        // The dispatch goes by comparing tag strings, so a tag in MainMenuModel
                        // must match these literals exactly, including case. A tag that matches
                        // none of them only updates the selection.
                        if (textList[pos].tag.equals("Font")) {
                            // Every branch acts only when its panel is hidden. Tapping the open
                            // item again does not close it, and it always leaves exactly one panel
                            // visible. Each branch must hide all eight other panels: llFontLayout,
                            // llReizeLayout, llColorLayout, llTextOutline, llNudge,
                            // llTextAlignment, llShadow, llBackground and llRotate.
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
                        } else if (textList[pos].tag.equals("Color")) {
                            if (findViewById<LinearLayout>(R.id.llColorLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility =
                                    View.VISIBLE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Format")) {
                            if (findViewById<LinearLayout>(R.id.llTextAlignment).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Outline")) {
                            if (findViewById<LinearLayout>(R.id.llTextOutline).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Shadow")) {
                            if (findViewById<LinearLayout>(R.id.llShadow).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("BG")) {
                            if (findViewById<LinearLayout>(R.id.llBackground).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llBackground).visibility =
                                    View.VISIBLE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Nudge")) {
                            // This branch hides the other panels before showing llNudge. All the
                            // changes happen within one click handler, so the order within the
                            // block does not change what is drawn.
                            if (findViewById<LinearLayout>(R.id.llNudge).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Resize")) {
                            if (findViewById<LinearLayout>(R.id.llReizeLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Rotate")) {
                            if (findViewById<LinearLayout>(R.id.llRotate).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Reset")) {
                            resetCurrentSticker()
                            if (textAdapter.itemCount > 0) {
                                textAdapter.update(0)
                                findViewById<RecyclerView>(R.id.rvTextMenu).smoothScrollToPosition(0)
                            }
                            if (findViewById<LinearLayout>(R.id.llFontLayout).visibility != View.VISIBLE) {
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llColorLayout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llFontLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llNudge).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llRotate).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextAlignment).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llBackground).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTextOutline).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.llReizeLayout).visibility = View.GONE
                            }
                        } else if (textList[pos].tag.equals("Close")) {
                            // Close moves the selection back to position 0 (Font) and does not
                            // stay on Close. It changes no panel visibility itself and leaves that
                            // to closeTextLayout.
                            if (textAdapter.itemCount > 0) {
                                textAdapter.update(0)
                            }
                            // The argument is nullable and null is passed here, so closeTextLayout
                            // cannot rely on receiving a View.
                            closeTextLayout(null)
                            updateSticker()
                        }
                    }
                }
            }
        )
        // A DefaultItemAnimator is set explicitly because the next line casts the animator to
        // SimpleItemAnimator. DefaultItemAnimator extends it, but any animator of another type
        // would make that cast throw ClassCastException.
        findViewById<RecyclerView>(R.id.rvTextMenu).itemAnimator = DefaultItemAnimator()
        (findViewById<RecyclerView>(R.id.rvTextMenu).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
        // The animator is configured before the adapter is attached, so the first bind already
        // uses it.
        findViewById<RecyclerView>(R.id.rvTextMenu).adapter = textAdapter
    }
}
