package com.ixvavan.instazz.activities.collapse

import com.ixvavan.instazz.activities.base.BaseActivity

/** The collage screen that AddActivity's "Collage" opens; the collage issue fills it. */
class SelectActivity : BaseActivity()
