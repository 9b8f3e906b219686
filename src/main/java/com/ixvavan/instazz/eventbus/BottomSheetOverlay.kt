/*
 * Carries an overlay item for a download sheet, in BottomSheetSticker's fields.
 */
package com.ixvavan.instazz.eventbus

import com.ixvavan.instazz.activities.blanding.BlandPoJo

class BottomSheetOverlay(type: Int, pos: Int, item: BlandPoJo?, text: String) : BottomSheetSticker(type, pos, item, text)
