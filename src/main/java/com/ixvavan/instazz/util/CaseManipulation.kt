package com.ixvavan.instazz.util

import java.util.Locale

/** Text case changes of the text tool. */
object CaseManipulation {
    @JvmStatic
    fun toUpperCase(s: String): String = s.uppercase(Locale.getDefault())

    @JvmStatic
    fun toLowerCase(s: String): String = s.lowercase(Locale.getDefault())

    /** "hello big world" -> "Hello Big World". */
    @JvmStatic
    fun toCamelCase(s: String): String =
        s.split(" ").joinToString(" ") { w -> w.lowercase(Locale.getDefault()).replaceFirstChar { it.titlecase(Locale.getDefault()) } }
}
