package com.ixvavan.instazz.model

/** A width and height in pixels. */
class Dimension(val width: Int, val height: Int)
