/*
 * Starts a font pack download for any StrikerCategory row by passing it to InflateDownload with
 * the same fixed last argument 4 that InflateDownloadFont uses.
 */
package com.ixvavan.instazz.font;

import android.content.Context;

import com.ixvavan.instazz.custom.CircularProgressBar;
import com.ixvavan.instazz.interfaces.DownloadListener;
import com.ixvavan.instazz.model.StrikerCategory;
import com.ixvavan.instazz.utilities.InflateDownload;

/** Downloads a font pack (see InflateDownload). */
public class InflateDownloadFontComman extends InflateDownload {
    public InflateDownloadFontComman(Context context, int position, StrikerCategory item, DownloadListener listener, CircularProgressBar progress) {
        super(context, position, item, listener, progress, 4);
    }
}
