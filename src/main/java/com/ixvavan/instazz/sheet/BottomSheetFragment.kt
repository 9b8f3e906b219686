/*
 * A bottom sheet for one store item whose contents arrive by EventBus rather than through
 * arguments. onCreateDialog inflates the layout and binds the views. onResume registers for sticky
 * events, so an event posted before the sheet appears is delivered at once, and onPause
 * unregisters. The BottomSheetSticker handler fills the title, name, label and image and keeps the
 * row; tapping the action passes that row to the setRegister callback and dismisses, and an
 * UpdateSticker event also dismisses.
 */
package com.ixvavan.instazz.sheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvavan.instazz.R
import com.ixvavan.instazz.eventbus.BottomSheetBackground
import com.ixvavan.instazz.eventbus.BottomSheetFilter
import com.ixvavan.instazz.eventbus.BottomSheetFont
import com.ixvavan.instazz.eventbus.BottomSheetOverlay
import com.ixvavan.instazz.eventbus.BottomSheetSticker
import com.ixvavan.instazz.eventbus.UpdateSticker
import com.ixvavan.instazz.utilities.Constant
import de.greenrobot.event.EventBus

/**
 * Sheet of one store item, filled from the sticky BottomSheet* event (item, row, action label). Its action
 * hands the row back through [setRegister]'s callback, and the list decides (download, unlock, Pro).
 * The kind shown is the Constant.CATEGORY_TYPE argument (1 sticker .. 5 overlay), else the event's type + 1.
 */
open class BottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * A fun interface, so callers can pass a Kotlin lambda to setRegister.
     */
    fun interface onItemCallBack {
        fun callBack(value: Int)
    }

    /**
     * Stays null until setRegister is called; until then a tap only dismisses the sheet.
     */
    private var callBack: onItemCallBack? = null
    private lateinit var tvAction: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvName: TextView
    private lateinit var ivUrl: ImageView
    /**
     * Row of the last event shown; 0 until one arrives.
     */
    private var position = 0

    fun setRegister(callBack: onItemCallBack) {
        this.callBack = callBack
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Inflated with no parent because the dialog, not a container, hosts the view.
        val view = View.inflate(context, R.layout.frag_bottomsheet, null)
        tvAction = view.findViewById(R.id.tvAction)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvName = view.findViewById(R.id.tvName)
        ivUrl = view.findViewById(R.id.ivUrl)
        view.findViewById<View>(R.id.rel_circleprogress).visibility = View.INVISIBLE
        tvAction.setOnClickListener {
            callBack?.callBack(position)
            dismiss()
        }
        dialog.setContentView(view)
        return dialog
    }

    // EventBus 2 hands a sticky event only to handlers of its own class
    fun onEventMainThread(event: BottomSheetFilter) = onEventMainThread(event as BottomSheetSticker)
    fun onEventMainThread(event: BottomSheetBackground) = onEventMainThread(event as BottomSheetSticker)
    fun onEventMainThread(event: BottomSheetFont) = onEventMainThread(event as BottomSheetSticker)
    fun onEventMainThread(event: BottomSheetOverlay) = onEventMainThread(event as BottomSheetSticker)

    fun onEventMainThread(event: BottomSheetSticker) {
        // The sticky event is removed first so that a later sticky registration does not get it
        // again and refill a sheet with this item.
        EventBus.getDefault().removeStickyEvent(event)
        // A null item ends here and leaves the views as they were.
        val item = event.sticker ?: return
        position = event.pos
        // An argument above 0 wins; otherwise the event's zero-based type is shifted by one.
        // Example: no argument and type 1 give kind 2, "Filter", while kind 7 falls outside the
        // array and gives an empty title.
        val kind = arguments?.getInt(Constant.CATEGORY_TYPE, 0)?.takeIf { it > 0 } ?: event.type + 1
        tvTitle.text = arrayOf("", "Sticker", "Filter", "Background", "Font", "Overlay").getOrElse(kind) { "" }
        tvName.text = item.displayName
        tvAction.text = event.label
        // With an empty URL the image view keeps what it showed; otherwise Glide loads the image
        // at 300 by 300 pixels and shows the placeholder until it arrives.
        if (item.imageURL.isNotEmpty()) {
            Glide.with(this).load(item.imageURL).placeholder(R.drawable.instazzthumb_3x).override(300, 300).into(ivUrl)
        }
    }

    fun onEventMainThread(event: UpdateSticker) {
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // The handlers write to the lateinit views, which onCreateDialog has set by the time
        // onResume runs.
        EventBus.getDefault().registerSticky(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme
}
