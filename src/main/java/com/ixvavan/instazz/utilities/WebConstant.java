package com.ixvavan.instazz.utilities;

/**
 * Server constants. The system property "instazz.server" (a root URL such as "http://127.0.0.1:8080/")
 * points the app server and the photo API at the stand-in (stubs/server); unset, the app's own addresses
 * are used. It is read on every call, so a test may set it at any time.
 */
public class WebConstant {
    public static final String VERSION = "1";
    public static final int PAGE_SIZE = 10;
    public static final int SUCCESS = 200;
    public static final String USERPROFILEPHOTO = "userProfilePhoto";

    /** App server API base, "http://203.0.113.10/picfy/api/" by default. */
    public static String getBaseUrl() {
        return root("http://203.0.113.10/") + "picfy/api/";
    }

    /** Base of the server's pack and template files. */
    public static String getDataUrl() {
        return root("http://203.0.113.10/") + "picfy/public/data/v1/";
    }

    /** Photo API base, "https://api.unsplash.com/" by default. */
    public static String getPhotoUrl() {
        return root(null) == null ? "https://api.unsplash.com/" : root(null) + "unsplash/";
    }

    private static String root(String def) {
        return System.getProperty("instazz.server", def);
    }
}
