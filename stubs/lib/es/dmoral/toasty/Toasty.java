package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for Toasty (es.dmoral.toasty, not served by a registry): only the members the app calls. A plain
 * Toast with the message (the library adds an icon and a tinted frame).
 */
public class Toasty {
    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
