package com.ixvavan.instazz.model;

/** One picked image (its path). */
public class ImagePojo {
    public String path;
}
