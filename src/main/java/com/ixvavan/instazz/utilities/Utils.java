package com.ixvavan.instazz.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Static helpers shared by the screens. */
public class Utils {

    public static void Log(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static boolean checkInternetConenction(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
