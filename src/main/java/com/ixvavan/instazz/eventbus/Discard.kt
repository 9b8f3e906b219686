package com.ixvavan.instazz.eventbus

/** The answer of a two-button sheet: which button was pressed. */
class Discard(val isDiscard: Int)
