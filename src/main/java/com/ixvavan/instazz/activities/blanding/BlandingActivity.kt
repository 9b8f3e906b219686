package com.ixvavan.instazz.activities.blanding

import com.ixvavan.instazz.activities.base.BaseActivity

/** Empty until its issue ("Editor tool screens", branch tools) fills it; the single-photo editor starts it. */
class BlandingActivity : BaseActivity()
