/*
 * Puts the path given at construction into an intent as its Constant.PATH extra.
 */
package com.ixvavan.instazz.activities.photoeditor

import android.content.Intent
import com.ixvavan.instazz.utilities.Constant

internal class SharePathExtra(val path: String) : Function1<Intent, Unit> {
    override fun invoke(intent: Intent) {
        intent.putExtra(Constant.PATH, path)
    }
}
