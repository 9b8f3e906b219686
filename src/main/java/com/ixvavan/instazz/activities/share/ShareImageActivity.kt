/*
 * Takes the image from the Constant.PATH extra, falling back to the path of the intent's data URI.
 * It previews the image with Glide and offers it to other apps through a share chooser.
 */
package com.ixvavan.instazz.activities.share

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.utilities.Constant
import java.io.File

/** Shows the saved image (Constant.PATH, or the intent's data) and shares it through ACTION_SEND. */
class ShareImageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_image)
        val file = File(intent.getStringExtra(Constant.PATH) ?: intent.data?.path ?: "")
        Glide.with(this).load(file).into(findViewById<ImageView>(R.id.ivShareImage))
        setOnSafeClickListener(findViewById(R.id.tvShareBack)) { finish() }
        setOnSafeClickListener(findViewById(R.id.tvShareImage)) {
            // getUriForFile throws unless the authority names a FileProvider declared by the app
            // and the file lies under one of its configured paths.
            val uri = FileProvider.getUriForFile(this, "com.picfy.indigrid" + Constant.FILEPROVIDER, file)
            val send = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(send, getString(R.string.share_image)))
        }
    }
}
