/*
 * Does what InflateDownloadFilter does, with the same fixed last argument 2. It accepts any
 * StrikerCategory rather than only FilterPojo, so rows of the shared store model need no
 * conversion.
 */
package com.ixvavan.instazz.filter;

import android.content.Context;

import com.ixvavan.instazz.custom.CircularProgressBar;
import com.ixvavan.instazz.interfaces.DownloadListener;
import com.ixvavan.instazz.model.StrikerCategory;
import com.ixvavan.instazz.utilities.InflateDownload;

/** Downloads a filter pack (see InflateDownload). */
public class InflateDownloadFilterComman extends InflateDownload {
    public InflateDownloadFilterComman(Context context, int position, StrikerCategory item, DownloadListener listener, CircularProgressBar progress) {
        super(context, position, item, listener, progress, 2);
    }
}
