/*
 * Pairs two mutable integers, an image value and an angle, as a data class.
 */
package com.ixvavan.instazz.adapters.nudge

data class Nudge(
    var image: Int,
    var angle: Int
)
