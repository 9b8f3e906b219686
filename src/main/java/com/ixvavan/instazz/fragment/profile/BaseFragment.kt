/*
 * Base fragment that gives subclasses a short toast helper and a click wrapper that routes taps
 * through SafeClickListener.
 */
package com.ixvavan.instazz.fragment.profile

import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ixvavan.instazz.util.SafeClickListener

open class BaseFragment : Fragment()
{
    fun setMessage(message: String)
    {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    /**
     * JvmName stops this overload clashing with the extension above, which compiles to the same
     * JVM signature.
     */
    @JvmName("setOnSafeClickListenerOn")
    fun setOnSafeClickListener(view: View, onSafeClick: (View) -> Unit) = view.setOnSafeClickListener(onSafeClick)
}
