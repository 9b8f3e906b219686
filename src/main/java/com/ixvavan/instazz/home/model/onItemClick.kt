/*
 * Single-method listener that receives an item position; lambdas can implement it.
 */
package com.ixvavan.instazz.home.model

fun interface onItemClick {
    fun click(pos: Int)
}
