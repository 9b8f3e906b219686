package com.ixvavan.instazz.adapters

/** The sticker category list adapter; the collage editor only holds a reference of this type. */
class StrikerCatListAdapter
