package com.ixvavan.instazz.activities.collapse

import android.content.Intent
import android.os.Bundle
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.photoselection.CollageImageFolderActivity
import com.ixvavan.instazz.activities.photoselection.MultiPhotoSelectActivity
import com.ixvavan.instazz.utilities.Constant

/** AddActivity's "Collage": opens the album list to pick up to 12 photos for a free collage. */
class SelectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MultiPhotoSelectActivity.imagesToSelect = 12
        startActivity(Intent(this, CollageImageFolderActivity::class.java).putExtra(Constant.SELECTIONTAG, 2))
        finish()
    }
}
