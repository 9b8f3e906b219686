/*
 * Carries a background item for a download sheet, in BottomSheetSticker's fields.
 */
package com.ixvavan.instazz.eventbus

import com.ixvavan.instazz.background.BackgroundPojo

class BottomSheetBackground(type: Int, pos: Int, item: BackgroundPojo?, text: String) : BottomSheetSticker(type, pos, item, text)
