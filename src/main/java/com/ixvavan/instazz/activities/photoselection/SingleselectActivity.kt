package com.ixvavan.instazz.activities.photoselection

import com.ixvavan.instazz.activities.base.BaseActivity

class SingleselectActivity : BaseActivity()
