/*
 * Carries a filter item for a download sheet, in BottomSheetSticker's fields.
 */
package com.ixvavan.instazz.eventbus

import com.ixvavan.instazz.filter.FilterPojo

class BottomSheetFilter(type: Int, pos: Int, item: FilterPojo?, text: String) : BottomSheetSticker(type, pos, item, text)
