/*
 * Shows a rounded bottom sheet asking the user to confirm a deletion, with two buttons that each
 * dismiss the sheet and post a Discard event on the default EventBus. onCreate reads the fragment
 * arguments into the three fields, and onViewCreated, which runs later, applies them: non-empty
 * strings replace the button labels and the int decides whether tvClose shows. Subscribers learn
 * which button was pressed only from the Discard value, 1 for btnDiscard and 0 for btnProject.
 */
package com.ixvavan.instazz.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.AppCompatTextView

import com.ixvavan.instazz.R
import com.ixvavan.instazz.eventbus.Discard
import com.ixvavan.instazz.sheet.roundedbottomsheet.RoundedBottomSheetDialogFragment

import de.greenrobot.event.EventBus

class DeleteItemBottomSheet : RoundedBottomSheetDialogFragment() {
    /**
     * Read from argument "k1"; 0 shows tvClose, any other value hides it while keeping its space
     * (INVISIBLE, not GONE).
     */
    private var isVisible = 0
    private var buttonProject: String = ""
    private var buttonDiscard: String = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_my_rounded_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btnDiscard)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The sheet is dismissed first, then Discard(1) is posted, so subscribers
                    // receive the event after the dismiss request.
                    dismiss()
                    EventBus.getDefault().post(Discard(1))
                }
            })
        view.findViewById<Button>(R.id.btnProject)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                    EventBus.getDefault().post(Discard(0))
                }
            })
        val tvHeader = view.findViewById<AppCompatTextView>(R.id.tvHeader)
        tvHeader.setText("Are you sure want to delete?")
        // An empty string, the default when no arguments were given, keeps the label from the
        // layout.
        if (buttonProject.isNotEmpty()){
            val btnProject = view.findViewById<Button>(R.id.btnProject)
            btnProject.setText(buttonProject)
        }
        if (buttonDiscard.isNotEmpty()){
            val btnDiscard = view.findViewById<Button>(R.id.btnDiscard)
            btnDiscard.setText(buttonDiscard)
        }
        if (isVisible == 0) {
            val tvClose = view.findViewById<AppCompatTextView>(R.id.tvClose)
            tvClose.visibility = View.VISIBLE
        } else {
            val tvClose = view.findViewById<AppCompatTextView>(R.id.tvClose)
            tvClose.visibility = View.INVISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = arguments
        if (b != null) {
            isVisible = b.getInt("k1")
            // If an arguments bundle exists, "b1" and "b2" must both be present, since !! throws
            // on a missing string; with no bundle all three fields keep their defaults.
            buttonProject = b.getString("b1")!!
            buttonDiscard = b.getString("b2")!!
        }
    }
}
