/*
 * A function applied to an Intent that puts the captured path string as an extra under
 * Constant.PATH.
 */
package com.ixvavan.instazz.activities.photoeditor

import android.content.Intent

import com.ixvavan.instazz.utilities.Constant

internal class PhotoEditingKotlinActivityStartShare1OnSuccess1(
    private val path: String
) : Function1<Intent, Unit> {
    override fun invoke(intent: Intent) {
        intent.putExtra(Constant.PATH, path)
    }
}
