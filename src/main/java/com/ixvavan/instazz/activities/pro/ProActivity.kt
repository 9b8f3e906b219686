package com.ixvavan.instazz.activities.pro

import com.ixvavan.instazz.activities.base.BaseActivity

class ProActivity : BaseActivity()
