package com.ixvavan.instazz.activities.photoeditor

import com.ixvavan.instazz.activities.base.BaseActivity

/** Stand-in so that the screens starting the editor compile; delete this file when branch editor's class is merged. */
class PhotoEditingKotlinActivity : BaseActivity()
