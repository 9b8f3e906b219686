package com.ixvavan.instazz.activities.sticker

import com.ixvavan.instazz.activities.base.BaseActivity

/** The layout picker that AddActivity's "Layout" opens (Constant.SELECTIONTAG 3); the collage issue fills it. */
class SelectCollageActivity : BaseActivity()
