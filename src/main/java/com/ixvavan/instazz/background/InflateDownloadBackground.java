/*
 * Starts the InflateDownload of a background pack for a BackgroundPojo, passing the item, position
 * and listener through with null and 3 as the remaining arguments.
 */
package com.ixvavan.instazz.background;

import android.content.Context;

import com.ixvavan.instazz.interfaces.DownloadListener;
import com.ixvavan.instazz.utilities.InflateDownload;

/** Downloads a background pack (see InflateDownload). */
public class InflateDownloadBackground extends InflateDownload {
    public InflateDownloadBackground(Context context, int position, BackgroundPojo item, DownloadListener listener) {
        super(context, position, item, listener, null, 3);
    }
}
