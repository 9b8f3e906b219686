/*
 * Starts a sticker pack download through InflateDownload with kind 1, which selects the sticker
 * table, the "sticker" folder and the StickerDownload flag.
 */
package com.ixvavan.instazz.utilities;

import android.content.Context;

import com.ixvavan.instazz.custom.CircularProgressBar;
import com.ixvavan.instazz.interfaces.DownloadListener;
import com.ixvavan.instazz.model.StrikerCategory;

/** Downloads a sticker pack (see InflateDownload). */
public class InflateDownloadRaw1 extends InflateDownload {
    public InflateDownloadRaw1(Context context, int position, StrikerCategory item, DownloadListener listener, CircularProgressBar progress) {
        super(context, position, item, listener, progress, 1);
    }
}
