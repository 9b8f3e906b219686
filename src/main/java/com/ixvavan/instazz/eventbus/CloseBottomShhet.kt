package com.ixvavan.instazz.eventbus

/** Closes the screens behind a template sheet. */
class CloseBottomShhet(val isClose: Int)
