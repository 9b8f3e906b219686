/*
 * Does the same as InflateDownloadBackground with the same fixed null and 3 arguments, but accepts
 * any StrikerCategory, not just a BackgroundPojo.
 */
package com.ixvavan.instazz.background;

import android.content.Context;

import com.ixvavan.instazz.interfaces.DownloadListener;
import com.ixvavan.instazz.model.StrikerCategory;
import com.ixvavan.instazz.utilities.InflateDownload;

/** Downloads a background pack (see InflateDownload). */
public class InflateDownloadBackgroundComman extends InflateDownload {
    public InflateDownloadBackgroundComman(Context context, int position, StrikerCategory item, DownloadListener listener) {
        super(context, position, item, listener, null, 3);
    }
}
