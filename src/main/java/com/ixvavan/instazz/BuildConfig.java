package com.ixvavan.instazz;

/** What an Android build generates for this app's flavour (this build is the "indigrid" one). */
public final class BuildConfig {
    public static final String FLAVOR = "indigrid";
}
