/*
 * Stores and reads single strings in SharedPreferences; the caller names the file on every call,
 * so a value comes back only with the same key and the same file name.
 */
package com.ixvavan.instazz.utilities;

import android.content.Context;

/** Reads and writes one string in a named SharedPreferences file. */
public class Datakeeper {

    public static String getStringFromPreferences(Context context, String defaultValue, String key, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putStringInPreferences(Context context, String value, String key, String prefsName) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
