/*
 * Turns a URL and file name into a queued system download. getDownloadService packs both into an
 * intent for this service, and onHandleIntent hands them to DownloadManager, which saves the file
 * into the public Pictures directory.
 */
package com.ixvavan.instazz.util

import android.app.DownloadManager
import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment

class DownloadService : IntentService("DownloadService") {

    companion object {
        /**
         * Holds the application context from the most recent getDownloadService call.
         */
        var ctx :Context?=null

        fun getDownloadService(context: Context, downloadPath: String, fileName: String): Intent {
            // The application context is stored rather than the caller's, so the companion holds
            // no activity.
            ctx = context.applicationContext
            return Intent(context, DownloadService::class.java)
                    .putExtra("downloadPath", downloadPath)
                    .putExtra("fileName", fileName)
        }
    }

    /**
     * IntentService runs this on a worker thread, one intent at a time; a missing extra arrives as
     * null.
     */
    override fun onHandleIntent(workIntent: Intent?) {
        val downloadPath = workIntent?.getStringExtra("downloadPath")
        val fileName = workIntent?.getStringExtra("fileName")

        startDownload(downloadPath, fileName)
    }

    private fun startDownload(downloadPath: String?, filename: String?) {
        val uri = Uri.parse(downloadPath)
        val request = DownloadManager.Request(uri)
        // Either Wi-Fi or mobile data may carry the download, and a notification stays visible
        // after it completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setTitle(filename)
        // The file name serves both as the notification title and as the saved file's name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, filename)
        val manager = getSystemService(Context.DOWNLOAD_SERVICE)
        if (manager is DownloadManager) {
            manager.enqueue(request)
        }
    }

}
