package com.ixvavan.instazz.eventbus

/** The user became Pro: locked items open. */
class BuyPro
