/*
 * Shows the same rounded bottom sheet layout as DeleteItemBottomSheet, with the same arguments and
 * the same Discard events, but leaves tvHeader with whatever text the layout gives it. Arguments
 * are read in onCreate and applied in onViewCreated: labels for btnProject and btnDiscard replace
 * the layout's only when non-empty, and "k1" set to 0 shows tvClose. Pressing btnDiscard posts
 * Discard(1) and btnProject posts Discard(0), each after dismissing the sheet.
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

class MyRoundedBottomSheet : RoundedBottomSheetDialogFragment() {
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
                    dismiss()
                    // Value 1 marks btnDiscard; the btnProject handler below posts 0, and that int
                    // is all subscribers get to tell the two apart.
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
        if (buttonProject.length > 0){
            val btnProject = view.findViewById<Button>(R.id.btnProject)
            btnProject.setText(buttonProject)
        }
        if (buttonDiscard.length > 0){
            val btnDiscard = view.findViewById<Button>(R.id.btnDiscard)
            btnDiscard.setText(buttonDiscard)
        }

        // For example, k1 = 0 gives VISIBLE and k1 = 1 gives INVISIBLE, so the close text keeps
        // its layout space either way.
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
            // The !! makes a missing "b1" or "b2" throw whenever an arguments bundle is set.
            buttonProject = b.getString("b1")!!
            buttonDiscard = b.getString("b2")!!
        }
    }
}
