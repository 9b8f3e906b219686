/*
 * Lets the user pick an image quality from three radio buttons in a bottom sheet and reports the
 * choice as a number through an onItemClickRecycle callback. When the view is created, the stored
 * quality from SharePref preselects the matching button, and only then is the change listener
 * attached. The callback must be supplied with setListner before the user taps a button, because
 * the field is lateinit and reading it unset throws.
 */
package com.ixvavan.instazz.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixvavan.instazz.R
import com.ixvavan.instazz.interfaces.onItemClickRecycle
import com.ixvavan.instazz.sheet.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.ixvavan.instazz.utilities.SharePref

class SelectQualityBottomSheet : RoundedBottomSheetDialogFragment() {
    private lateinit var imageQulaity: onItemClickRecycle
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_image_quality, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setScaleAdapter(view)
    }

    private fun setScaleAdapter(view: View) {
        val rvQuality =view.findViewById<RecyclerView>(R.id.rvQuality)
        // The layout holds both a RecyclerView and a RadioGroup; this sheet hides the list and
        // uses the group.
        rvQuality.setVisibility(View.GONE)
        val rgQuality = view.findViewById<RadioGroup>(R.id.rgQuality)
        rgQuality.setVisibility(View.VISIBLE)
        val imageQuality = SharePref.getInstance(activity).imageQuality
        // Only 100, 80 and 75 map to a button; any other stored value leaves none checked.
        when (imageQuality) {
            100 -> getView()!!.findViewById<RadioGroup>(R.id.rgQuality).findViewById<RadioButton>(R.id.rbStandard).isChecked =
                true

            80 -> getView()!!.findViewById<RadioGroup>(R.id.rgQuality).findViewById<RadioButton>(R.id.rbMedium).isChecked =
                true

            75 -> getView()!!.findViewById<RadioGroup>(R.id.rgQuality).findViewById<RadioButton>(R.id.rbSmall).isChecked =
                true
        }
        // Attaching the listener after preselecting means the initial check does not call click;
        // only a later user change reports 80, 75 or 100.
        getView()!!.findViewById<RadioGroup>(R.id.rgQuality)
            .setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rbMedium -> imageQulaity.click(80)
                    R.id.rbSmall -> imageQulaity.click(75)
                    R.id.rbStandard -> imageQulaity.click(100)
                }
            })
    }

    fun setListner(onitem: onItemClickRecycle) {
        this.imageQulaity = onitem
    }
}
