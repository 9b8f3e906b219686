package com.ixvavan.instazz.utilities;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** Keys and the app-wide flags. */
public class ConstantUtil {

    public static final String CAP_GAL_PATH = "cap_gal_path";
    // ShareImageActivity reads the saved image's path under Constant.PATH; both names are that key
    public static final String INTENT_PIC_PATH = Constant.PATH;
    public static final String DRAFTID = "draft_id";

    // true while the user is not Pro: ads load and premium items stay locked
    public static boolean isInAppPurchesed = true;
    public static boolean isAddvertiseShow = false;

    public static void showAlertDialogBox(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
