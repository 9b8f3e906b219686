/*
 * Data holder with getters for the parsed fields and a single setter, for the local flag.
 */
package com.ixvavan.instazz.model.search;

/**
 * One photo of the photo API. isLoadMore is local: it marks the list's loading footer row.
 */
public class ResponsePhotoList {
    private String id;
    private Urls urls;
    /**
     * transient keeps serializers that honour the modifier, Gson by default among them, from
     * filling it, so a parsed photo starts with false and only setLoadMore turns it on.
     */
    private transient boolean isLoadMore;

    public String getId() { return id; }
    public Urls getUrls() { return urls; }
    public boolean isLoadMore() { return isLoadMore; }
    public void setLoadMore(boolean loadMore) { isLoadMore = loadMore; }

    /**
     * Addresses of the same photo at five sizes; any size missing from the reply stays null.
     */
    public static class Urls {
        private String raw;
        private String full;
        private String regular;
        private String small;
        private String thumb;

        public String getRaw() { return raw; }
        public String getFull() { return full; }
        public String getRegular() { return regular; }
        public String getSmall() { return small; }
        public String getThumb() { return thumb; }
    }
}
