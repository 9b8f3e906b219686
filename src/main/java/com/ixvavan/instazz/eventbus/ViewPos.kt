package com.ixvavan.instazz.eventbus

/** Asks the home screen to show page [pos]: 0 drafts, 1 templates, 2 store, 3 profile. */
class ViewPos(val pos: Int)
