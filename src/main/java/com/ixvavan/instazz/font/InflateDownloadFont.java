/*
 * Starts a font pack download for a FontPojo row by passing everything to InflateDownload with the
 * fixed last argument 4; nothing else is added.
 */
package com.ixvavan.instazz.font;

import android.content.Context;

import com.ixvavan.instazz.custom.CircularProgressBar;
import com.ixvavan.instazz.interfaces.DownloadListener;
import com.ixvavan.instazz.utilities.InflateDownload;

/** Downloads a font pack (see InflateDownload). */
public class InflateDownloadFont extends InflateDownload {
    public InflateDownloadFont(Context context, int position, FontPojo item, DownloadListener listener, CircularProgressBar progress) {
        super(context, position, item, listener, progress, 4);
    }
}
