package com.ixvavan.instazz.util

import android.content.Context
import android.content.SharedPreferences

/** The signed-in user ("userData") and cached server answers ("result"), in one preferences file. */
object SharedPrefHelper {
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("instazz_data", Context.MODE_PRIVATE)
    }

    operator fun get(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue

    /** The same, called as get<String>(…). */
    @JvmName("getTyped")
    fun <T : String?> get(key: String, defaultValue: T): String = get(key, defaultValue ?: "")

    fun save(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun clearAll() = preferences.edit().clear().apply()
}
