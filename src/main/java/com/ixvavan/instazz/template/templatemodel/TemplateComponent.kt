package com.ixvavan.instazz.template.templatemodel

/**
 * Response of getTemplateListById: the components of one template.
 */
data class TemplateComponent(
    val status: Boolean = false,
    val result: ArrayList<Component> = ArrayList()
)
