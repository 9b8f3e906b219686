package com.ixvavan.instazz.eventbus

import com.ixvavan.instazz.model.StrikerCategory
import java.io.Serializable

/**
 * Hands a download sheet its item: [type] the list kind (0 sticker .. 4 overlay), [pos] the row,
 * [sticker] the item and [label] the row's action text. The other BottomSheet* events are this one for
 * the other kinds.
 */
open class BottomSheetSticker(val type: Int, val pos: Int, val sticker: StrikerCategory?, val label: String) : Serializable
