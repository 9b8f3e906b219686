package com.ixvavan.instazz.template

import com.ixvavan.instazz.template.templatemodel.Component

/**
 * Response of searchTemplate: the matching templates with their components, and the base URLs of
 * their images and fonts.
 */
data class TemplateNew(
    val result: ArrayList<Result>? = null,
    val url: String = "",
    val fontUrl: String = ""
) {
    data class Result(
        val id: String? = null,
        val categoryId: String? = null,
        val name: String? = null,
        val backgroundColor: String? = null,
        val needToDownload: String? = null,
        val size: String? = null,
        val isLive: String? = null,
        val value: String? = null,
        val inAppId: String? = null,
        val sortOrder: String? = null,
        val components: List<Component>? = null
    )
}
