/*
 * Carries a font item for a download sheet, in BottomSheetSticker's fields.
 */
package com.ixvavan.instazz.eventbus

import com.ixvavan.instazz.font.FontPojo

class BottomSheetFont(type: Int, pos: Int, item: FontPojo?, text: String) : BottomSheetSticker(type, pos, item, text)
