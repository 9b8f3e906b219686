package com.ixvavan.instazz.fragment.profile

import com.ixvavan.instazz.sheet.BottomSheetFragment

/** The store lists' item sheet: sheet.BottomSheetFragment, with the kind in the Constant.CATEGORY_TYPE argument. */
class BottomSheetDownloadFragment : BottomSheetFragment() {
    fun interface onItemCallBack : BottomSheetFragment.onItemCallBack
}
