/*
 * Like InflateDownloadOverlay, but it takes any StrikerCategory, not only a BlandPoJo; it passes
 * the same fixed 5 and forwards the other arguments unchanged to InflateDownload.
 */
package com.ixvavan.instazz.activities.blanding;

import android.content.Context;

import com.ixvavan.instazz.custom.CircularProgressBar;
import com.ixvavan.instazz.interfaces.DownloadListener;
import com.ixvavan.instazz.model.StrikerCategory;
import com.ixvavan.instazz.utilities.InflateDownload;

/** Downloads an overlay pack (see InflateDownload). */
public class InflateDownloadOverlayComman extends InflateDownload {
    public InflateDownloadOverlayComman(Context context, int position, StrikerCategory item, DownloadListener listener, CircularProgressBar progress) {
        super(context, position, item, listener, progress, 5);
    }
}
