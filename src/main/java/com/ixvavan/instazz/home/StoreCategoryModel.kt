package com.ixvavan.instazz.home

/** A tab of the store screen. */
class StoreCategoryModel {
    var name: String = ""
}
