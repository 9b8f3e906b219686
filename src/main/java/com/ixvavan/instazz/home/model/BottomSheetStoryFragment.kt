package com.ixvavan.instazz.home.model

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Stand-in: the trending template's sheet (argument Constant.DATA = Result); branch templates writes it. */
class BottomSheetStoryFragment : BottomSheetDialogFragment()
