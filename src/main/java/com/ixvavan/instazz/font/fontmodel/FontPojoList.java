package com.ixvavan.instazz.font.fontmodel;

import java.util.List;

/**
 * Response of getFontList: the font packs and the base URL of their images and zips.
 */
public class FontPojoList {
    private String url;
    private List<Result> result;

    public String getUrl() { return url; }
    public List<Result> getResult() { return result; }

    public static class Result {
        private String id;
        private String categoryName;
        private String displayName;
        private String count;
        private String value;

        public String getId() { return id; }
        public String getCategoryName() { return categoryName; }
        public String getDisplayName() { return displayName; }
        public String getCount() { return count; }
        public String getValue() { return value; }
    }
}
