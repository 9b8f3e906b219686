/*
 * Holds a list response: a base URL and the result entries. It has getters only and no setters, so
 * only the parser fills it.
 */
package com.ixvavan.instazz.background.model;

import java.util.List;

/**
 * Response of getBackgroundList (and getFilterList): the packs and the base URL of their images and zips.
 */
public class BackgroundModel {
    private String url;
    private List<Result> result;

    public String getUrl() { return url; }
    public List<Result> getResult() { return result; }

    public static class Result {
        private String id;
        private String categoryName;
        private String displayName;
        private String count;
        /**
         * The count and value are kept as strings, so callers parse them themselves.
         */
        private String value;
        private String date;

        public String getId() { return id; }
        public String getCategoryName() { return categoryName; }
        public String getDisplayName() { return displayName; }
        public String getCount() { return count; }
        public String getValue() { return value; }
        public String getDate() { return date; }
    }
}
