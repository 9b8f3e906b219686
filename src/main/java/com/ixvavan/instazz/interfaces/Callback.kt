package com.ixvavan.instazz.interfaces

/** The outcome of a save: onSuccess once the file is written, onFailed otherwise. */
interface Callback {
    fun onSuccess()
    fun onFailed()
}
