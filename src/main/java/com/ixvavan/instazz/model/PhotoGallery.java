/*
 * A plain mutable holder for one image folder, filled through its setters; no value is checked or
 * derived.
 */
package com.ixvavan.instazz.model;

/** One image bucket (folder): its id, name, cover image and image count. */
public class PhotoGallery {
    private String photoId;
    private String folderName;
    private String imageUrl;
    /**
     * The number of images in the folder; it is 0 until setCount is called.
     */
    private int count;

    public String getPhotoId() { return photoId; }
    public void setPhotoId(String photoId) { this.photoId = photoId; }
    public String getFolderName() { return folderName; }
    public void setFolderName(String folderName) { this.folderName = folderName; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
