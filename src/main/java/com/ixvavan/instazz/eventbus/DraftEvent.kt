package com.ixvavan.instazz.eventbus

/** A draft was saved or changed: the drafts page reloads. */
class DraftEvent(val message: String)
