/*
 * Marks any intent it receives with the integer extra "STORE" set to 1.
 */
package com.ixvavan.instazz.activities.photoeditor

import android.content.Intent

internal object BottomItemClickListener : Function1<Intent, Unit> {
    override fun invoke(intent: Intent) {
        intent.putExtra("STORE", 1)
    }
}
