/*
 * Runs a pack download on its own thread. The constructor posts the start event, then a worker
 * fetches the zip with a blocking Retrofit call. unzip streams the zip to disk while a counting
 * stream measures progress, and save records the pack in the database and in preferences. Every
 * listener call and progress-bar change is posted through the main-thread handler. The kind
 * indexes the three arrays.
 */
package com.ixvavan.instazz.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.ixvavan.instazz.custom.CircularProgressBar;
import com.ixvavan.instazz.database.ConsDB;
import com.ixvavan.instazz.interfaces.DownloadListener;
import com.ixvavan.instazz.model.StrikerCategory;
import com.ixvavan.instazz.retrofit.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads one store pack: fetches item.zipURL, unpacks it under Constant.STORE_DIRECTORY/&lt;kind&gt;/, writes
 * (or updates) the row of the kind's table with id = item.id, sets the kind's "MY_PREFS_NAME" flag and reports
 * start, progress, completion (the pack's folder) or failure to the listener on the main thread.
 * The Inflate* classes of each kind start one with their kind (1 sticker .. 5 overlay).
 */
public class InflateDownload {
    /**
     * Slot 0 is unused; each kind from 1 to 5 picks its table, folder and flag name at the same
     * index, so the three arrays must stay in step.
     */
    static final String[] TABLES = {"", ConsDB.STICKER, ConsDB.FILTER, ConsDB.BACKGROUND, ConsDB.FONT, ConsDB.OVERLAY};
    static final String[] FOLDERS = {"", "sticker", "filter", "background", "font", "overlay"};
    static final String[] FLAGS = {"", "StickerDownload", "FilterDownload", "BackgrouondDownload", "FontDownload", "OvarlayDownload"};

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Last percentage reported; starting at -1 makes the first computed value, even 0, count as a
     * change.
     */
    private int lastPercent = -1;

    protected InflateDownload(Context context, int position, StrikerCategory item, DownloadListener listener,
                              CircularProgressBar progress, int kind) {
        Context app = context.getApplicationContext();
        // Posted before the worker thread starts, so the listener sees the start ahead of any
        // progress.
        main.post(() -> listener.onDownloadStart(position));
        new Thread(() -> {
            try {
                Response<ResponseBody> response = ApiClient.getInstance().getApiServices().downloadImage(item.getZipURL()).execute();
                // A non-2xx status or an empty body becomes an IOException and takes the same
                // onException path as network and file errors, so nothing is saved.
                if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
                File folder = new File(Constant.STORE_DIRECTORY + FOLDERS[kind]);
                unzip(response.body(), folder, percent -> main.post(() -> {
                    item.setStatus(percent);
                    if (progress != null) progress.setProgress(percent);
                    listener.onDownloadUpdate(position, percent);
                }));
                String path = new File(folder, item.getName()).getAbsolutePath();
                // Runs only after unzip has returned, so a pack is recorded only once its whole
                // archive was written.
                save(app, kind, item, path);
                main.post(() -> listener.onDownloadComplete(position, path));
            } catch (Exception e) {
                Utils.Log("InflateDownload", String.valueOf(e));
                main.post(() -> listener.onException(position));
            }
        }).start();
    }

    interface Progress {
        void update(int percent);
    }

    private void unzip(ResponseBody body, File folder, Progress progress) throws IOException {
        long total = body.contentLength();
        CountingStream counted = new CountingStream(body.byteStream());
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(counted)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                // Entries whose canonical path resolves outside the target folder, such as names
                // containing ../, are skipped instead of written.
                if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) continue;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        // Progress compares the compressed bytes pulled from the network with
                        // Content-Length: 1,000,000 of 4,000,000 gives 25. With an unknown length
                        // (-1) it stays at 0 until the final report.
                        int percent = total > 0 ? (int) Math.min(100, counted.count * 100 / total) : 0;
                        // Reports only when the whole-number percentage changes, so there is about
                        // one post per percent instead of one per 8 KB buffer.
                        if (percent != lastPercent) progress.update(lastPercent = percent);
                    }
                }
            }
        }
        // Ensures a closing 100 even when the counted bytes fall short of Content-Length or the
        // length is unknown.
        if (lastPercent != 100) progress.update(100);
    }

    private static void save(Context context, int kind, StrikerCategory item, String path) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("name", item.getName());
        values.put("display_name", item.getDisplayName());
        values.put("download", "true");
        values.put("image_url", item.getImageURL());
        values.put("zip_url", item.getZipURL());
        values.put("count", item.getCount());
        values.put("value", item.getValue());
        values.put("is_color", item.getIsColor());
        values.put("path", path);
        SQLiteDatabase db = new SQLiteHelper(context).getWritableDatabase();
        try {
            // Updates the row with this id first and inserts only when none matched, so
            // downloading a pack again keeps one row per id.
            if (db.update(TABLES[kind], values, "id=?", new String[]{item.getId()}) == 0) {
                db.insert(TABLES[kind], null, values);
            }
        } finally {
            // The database is closed even if the write throws.
            db.close();
        }
        // The flag is set after the row is written, and apply() stores it asynchronously.
        context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit().putBoolean(FLAGS[kind], true).apply();
    }

    /**
     * Counts the bytes ZipInputStream takes from the response stream; unzip reads count on the
     * same worker thread.
     */
    private static class CountingStream extends java.io.FilterInputStream {
        long count;

        CountingStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) count++;
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) count += n;
            return n;
        }
    }
}
