package com.ixvavan.instazz.activities.editeffect

import com.ixvavan.instazz.activities.base.BaseActivity

/** Empty until its issue ("Editor tool screens", branch tools) fills it; the single-photo editor starts it. */
class PhotoEditEffectActivity : BaseActivity()
