package com.ixvavan.instazz.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.ixvavan.instazz.model.Dimension;

/** Static helpers shared by the screens. */
public class Utils {

    public static void Log(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    /** Gives the tabs' titles the app's typeface. */
    public static void changeTabsFont(Context context, TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.TabView tab = tabLayout.getTabAt(i).view;
            for (int j = 0; j < tab.getChildCount(); j++) {
                if (tab.getChildAt(j) instanceof TextView) ((TextView) tab.getChildAt(j)).setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    public static boolean checkInternetConenction(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The largest size of imgSize's aspect that fits in boundary (800x600 in 400x400 gives 400x300). */
    public static Dimension getScaledDimension(Dimension imgSize, Dimension boundary) {
        float scale = Math.min((float) boundary.getWidth() / imgSize.getWidth(), (float) boundary.getHeight() / imgSize.getHeight());
        return new Dimension(Math.round(imgSize.getWidth() * scale), Math.round(imgSize.getHeight() * scale));
    }
}
