package com.ixvavan.instazz.canvas

/** One aspect-ratio entry: icon, label (tag) and the ratio string (title), e.g. "9:16". */
class CanvasModel(val imageid: Int, val tag: String, val title: String)
