/*
 * Keeps the user's settings in the "instazz_settings" preferences file behind one lazily created
 * instance; each getter supplies its own default and each setter writes asynchronously with
 * apply().
 */
package com.ixvavan.instazz.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's settings: export quality, auto-save, the name shown on the watermark, download flags. */
public class SharePref {

    private static SharePref instance;
    private final SharedPreferences preferences;

    private SharePref(Context context) {
        // The application context is used because the instance is kept for the life of the
        // process.
        preferences = context.getApplicationContext().getSharedPreferences("instazz_settings", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads arriving first at the same time still create one instance.
     */
    public static synchronized SharePref getInstance(Context context) {
        if (instance == null) {
            instance = new SharePref(context);
        }
        return instance;
    }

    public int getImageQuality() {
        // 100 until the user picks a quality.
        return preferences.getInt("image_quality", 100);
    }

    public void setImagequality(int quality) {
        preferences.edit().putInt("image_quality", quality).apply();
    }

    public boolean getAutoSave() {
        return preferences.getBoolean("auto_save", false);
    }

    public void setAutosave(boolean autoSave) {
        preferences.edit().putBoolean("auto_save", autoSave).apply();
    }

    public String getName() {
        // null until a name is saved; the watermark sheet shows that as empty text.
        return preferences.getString("name", null);
    }

    public void setName(String name) {
        preferences.edit().putString("name", name).apply();
    }

    public boolean getSticker() {
        return preferences.getBoolean("sticker", false);
    }

    public void setSticker(boolean sticker) {
        preferences.edit().putBoolean("sticker", sticker).apply();
    }

    public boolean getRate() {
        return preferences.getBoolean("rate", false);
    }

    public void setRate(boolean rate) {
        preferences.edit().putBoolean("rate", rate).apply();
    }
}
