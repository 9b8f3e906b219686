package com.ixvavan.instazz.model;

import java.io.Serializable;

/** One file of a downloaded sticker pack, as a "file://" URL. */
public class urlObj implements Serializable {
    private String mainUrl;

    public urlObj(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getMainUrl() { return mainUrl; }
    public void setMainUrl(String mainUrl) { this.mainUrl = mainUrl; }
}
