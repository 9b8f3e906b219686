package com.ixvavan.instazz.draft

/** The layout state of a draft; the single-photo editor keeps an empty one. */
class LayoutView
