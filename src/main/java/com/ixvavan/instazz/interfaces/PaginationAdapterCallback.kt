/*
 * Listener with one no-argument method, retryPageLoad, for its owner to call.
 */
package com.ixvavan.instazz.interfaces

interface PaginationAdapterCallback {
    fun retryPageLoad()
}
