package com.ixvavan.instazz.database;

/** Names of the app's tables. */
public class ConsDB {
    public static final String DRAFT = "Draft";
    public static final String IMAGEEDITOR = "ImageEditor";
    public static final String TEMPLATE_CATEGORY = "Template_Category";
}
