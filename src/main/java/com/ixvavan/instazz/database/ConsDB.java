package com.ixvavan.instazz.database;

/** Names of the app's tables. */
public class ConsDB {
    public static final String DRAFT = "Draft";
    public static final String IMAGEEDITOR = "ImageEditor";
    public static final String TEMPLATE_CATEGORY = "Template_Category";
    // Downloaded store packs: id is the server's item id, path the folder the pack was unpacked to
    public static final String STICKER = "striker_category1";
    public static final String FILTER = "Filter_Category1";
    public static final String BACKGROUND = "Background_category";
    public static final String FONT = "Font_Category";
    public static final String OVERLAY = "Overlay_Category";
    public static final String PACK_COLUMNS = " id TEXT, name TEXT, display_name TEXT, download TEXT, image_url TEXT,"
            + " zip_url TEXT, count TEXT, value TEXT, is_color TEXT, path TEXT)";
}
