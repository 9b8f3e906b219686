/*
 * Builds the watermark sheet in code: a name field, a White checkbox and one button per layout.
 * Each button saves the name, reports its position and the checkbox state to the registered
 * listener, and closes the sheet.
 */
package com.ixvavan.instazz.watermark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvavan.instazz.utilities.SharePref
import com.ixvavan.instazz.utilities.Utils

/**
 * The watermark sheet: the name to show, white or black, and the layout (0 none, 1 name, 2 name and
 * label, 3 second row, 4 on a picture watermark of Utils.listofWatermark).
 */
class FullBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private var listener: onItemClick? = null

    interface onItemClick {
        fun click(text: String?, pos: Int, white: Boolean)
    }

    fun setListner(l: onItemClick) {
        listener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val name = EditText(context)
        // Prefilled with the saved name, or empty while none is stored.
        name.setText(SharePref.getInstance(context).name ?: "")
        val white = CheckBox(context)
        white.text = "White"
        white.isChecked = true
        layout.addView(name)
        layout.addView(white)
        val labels = arrayListOf("None", "Name", "Name and label", "Second row")
        // Adds one button per picture watermark: with the eight items of listofWatermark this adds
        // Watermark 1 to 4 at positions 4 to 7.
        for (i in 4 until Utils.listofWatermark(context).size) labels.add("Watermark " + (i - 3))
        labels.forEachIndexed { pos, label ->
            val button = Button(context)
            button.text = label
            button.setOnClickListener {
                // The name is stored before the listener runs, and without a listener the button
                // still saves and dismisses.
                SharePref.getInstance(context).name = name.text.toString()
                listener?.click(name.text.toString(), pos, white.isChecked)
                dismiss()
            }
            layout.addView(button)
        }
        return layout
    }
}
