/*
 * Starts a filter pack download for a FilterPojo row by passing everything to InflateDownload with
 * the fixed last argument 2; nothing else is added.
 */
package com.ixvavan.instazz.filter;

import android.content.Context;

import com.ixvavan.instazz.custom.CircularProgressBar;
import com.ixvavan.instazz.interfaces.DownloadListener;
import com.ixvavan.instazz.utilities.InflateDownload;

/** Downloads a filter pack (see InflateDownload). */
public class InflateDownloadFilter extends InflateDownload {
    public InflateDownloadFilter(Context context, int position, FilterPojo item, DownloadListener listener, CircularProgressBar progress) {
        super(context, position, item, listener, progress, 2);
    }
}
