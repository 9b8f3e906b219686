/*
 * Binds InflateDownload to a BlandPoJo row with a fixed last constructor argument of 5; position,
 * listener and progress bar pass through unchanged.
 */
package com.ixvavan.instazz.activities.blanding;

import android.content.Context;

import com.ixvavan.instazz.custom.CircularProgressBar;
import com.ixvavan.instazz.interfaces.DownloadListener;
import com.ixvavan.instazz.utilities.InflateDownload;

/** Downloads an overlay pack (see InflateDownload). */
public class InflateDownloadOverlay extends InflateDownload {
    public InflateDownloadOverlay(Context context, int position, BlandPoJo item, DownloadListener listener, CircularProgressBar progress) {
        super(context, position, item, listener, progress, 5);
    }
}
