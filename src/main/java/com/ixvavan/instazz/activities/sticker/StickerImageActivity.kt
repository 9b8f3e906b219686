package com.ixvavan.instazz.activities.sticker

import com.ixvavan.instazz.activities.base.BaseActivity

class StickerImageActivity : BaseActivity()
