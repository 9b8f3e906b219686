package com.ixvavan.instazz.activities.transaction.model

/**
 * One date group: its label and its transactions.
 */
class ResultX {
    var text: String? = null
    var array: ArrayList<Array>? = null
}
