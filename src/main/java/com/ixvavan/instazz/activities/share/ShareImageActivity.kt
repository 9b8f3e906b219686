package com.ixvavan.instazz.activities.share

import com.ixvavan.instazz.activities.base.BaseActivity

class ShareImageActivity : BaseActivity()
