package com.ixvavan.instazz.model

/** A colour swatch: the colour and whether it is a favourite. */
class ColMod(var kolor: Int, var isFavs: Boolean)
