/*
 * Holds an image's x and y position, both defaulting to 0.
 */
package com.ixvavan.instazz.draft

data class DraftPropertis(
    val imageX:Float=0f,
    val imageY:Float=0f,
)
