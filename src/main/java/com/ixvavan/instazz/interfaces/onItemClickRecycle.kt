/*
 * Listener with a single method that takes an Int type value.
 */
package com.ixvavan.instazz.interfaces

interface onItemClickRecycle {
    fun click(type: Int)
}
