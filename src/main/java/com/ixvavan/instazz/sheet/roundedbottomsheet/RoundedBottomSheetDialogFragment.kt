/*
 * Base bottom-sheet fragment that builds its dialog as a BottomSheetDialog styled by getTheme.
 * getTheme returns R.style.BaseBottomSheetDialog, so subclasses get that style unless they
 * override it.
 */
package com.ixvavan.instazz.sheet.roundedbottomsheet

import android.app.Dialog
import android.os.Bundle

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvavan.instazz.R

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BaseBottomSheetDialog
    }

}
