package com.ixvavan.instazz.interfaces;

/** Progress of a pack download, by the position of its row. */
public interface DownloadListener {
    void onDownloadStart(int position);

    void onDownloadComplete(int position, String downloadPath);

    void onDownloadUpdate(int position, int progress);

    void onException(int position);
}
