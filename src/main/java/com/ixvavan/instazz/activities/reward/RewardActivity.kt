package com.ixvavan.instazz.activities.reward

import com.ixvavan.instazz.activities.base.BaseActivity

class RewardActivity : BaseActivity()
