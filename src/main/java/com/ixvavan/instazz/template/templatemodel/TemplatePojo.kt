package com.ixvavan.instazz.template.templatemodel

/**
 * One page of templateListDynamic (total_count = all templates), also kept as the cache of the pages seen.
 */
class TemplatePojo {
    var result: MutableList<Template> = ArrayList()
    var fontUrl: String? = null
    var url: String? = null
    var total_count: Int = 0

    fun addAll(list: List<Template>) {
        result.addAll(list)
    }
}
