/*
 * Creates the app's SQLite database from the statements in TABLES the first time it is opened.
 * Drafts, template categories and editor states each get a table, and each downloadable pack kind
 * gets one more. Code can share one helper through getInstance or build its own with the public
 * constructor, as InflateDownload.save does; both open the same database file.
 */
package com.ixvavan.instazz.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvavan.instazz.database.ConsDB;

/** The app's database: drafts, editor states, downloaded packs and templates. */
public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "instazz.db";
    /**
     * The name picks the database file and the version is handed to SQLiteOpenHelper on every
     * open.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Each pack table's statement ends with ConsDB.PACK_COLUMNS, which must supply the columns
     * InflateDownload.save writes: id, name, display_name, download, image_url, zip_url, count,
     * value, is_color and path. The font table's key is named font_pk where the others use pk.
     */
    private static final String[] TABLES = {
            "CREATE TABLE " + ConsDB.DRAFT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, draftName TEXT, draftDate TEXT,"
                    + " draftPath TEXT, draftThumbPath TEXT, draftType INTEGER)",
            "CREATE TABLE " + ConsDB.TEMPLATE_CATEGORY + " (id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE " + ConsDB.IMAGEEDITOR + " (id INTEGER PRIMARY KEY AUTOINCREMENT, draftId INTEGER, imagePath TEXT, createdDate TEXT,"
                    + " canvasPos INTEGER, cropPos INTEGER, isRotate INTEGER, rotateDensity INTEGER, rotateAngle INTEGER, isShadow INTEGER, hFlip INTEGER, vFlip INTEGER, reset INTEGER, adjustPos INTEGER, adjustDensity INTEGER, backgroundPosMain INTEGER, backgroundPosSub INTEGER, backgroundType INTEGER, backgroundDensity INTEGER, backgroundColor INTEGER, filterPosMain INTEGER, filterPosSub INTEGER, filterDensity INTEGER, overlayPosMain INTEGER, overlayPosSub INTEGER, textCordinate INTEGER, textPosMain INTEGER, textPosSub INTEGER, textOpacity INTEGER, textColor INTEGER, textShadowDensity INTEGER, textShadowType INTEGER, textShadowColor INTEGER, textOutLineDensity INTEGER, textOutLineColor INTEGER, textBackgroundDensity INTEGER, textBackgroundColor INTEGER, textGalleryPos INTEGER, memeCordinate INTEGER, mirrorPos INTEGER, framePos INTEGER, watermarkPos INTEGER, watermarkTextColor INTEGER, watermarkImageColor INTEGER, lastPos INTEGER,"
                    + " canvasName TEXT, cropName TEXT, cropImage TEXT, backgroundImage TEXT, filterImage TEXT, textName TEXT, textFontName TEXT, textAlignment TEXT, stickerList TEXT, memeName TEXT, memeObject TEXT, watermarkText TEXT)",
            "CREATE TABLE " + ConsDB.STICKER + " (pk INTEGER PRIMARY KEY AUTOINCREMENT," + ConsDB.PACK_COLUMNS,
            "CREATE TABLE " + ConsDB.FILTER + " (pk INTEGER PRIMARY KEY AUTOINCREMENT," + ConsDB.PACK_COLUMNS,
            "CREATE TABLE " + ConsDB.BACKGROUND + " (pk INTEGER PRIMARY KEY AUTOINCREMENT," + ConsDB.PACK_COLUMNS,
            "CREATE TABLE " + ConsDB.FONT + " (font_pk INTEGER PRIMARY KEY AUTOINCREMENT," + ConsDB.PACK_COLUMNS,
            "CREATE TABLE " + ConsDB.OVERLAY + " (pk INTEGER PRIMARY KEY AUTOINCREMENT," + ConsDB.PACK_COLUMNS,
    };

    private static SQLiteHelper instance;

    public static synchronized SQLiteHelper getInstance(Context context) {
        // Keeping the application context stops the shared helper from holding on to an activity.
        if (instance == null) instance = new SQLiteHelper(context.getApplicationContext());
        return instance;
    }

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file does not exist yet; the statements execute in the
        // listed order inside the helper's creation transaction, so a failing one leaves no
        // partial schema.
        for (String table : TABLES) {
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
