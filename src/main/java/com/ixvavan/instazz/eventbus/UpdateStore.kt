package com.ixvavan.instazz.eventbus

/** The store's data changed: the store page reloads. */
class UpdateStore
