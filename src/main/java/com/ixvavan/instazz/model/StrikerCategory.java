/*
 * Carries one store pack between screens. The string fields describe the pack as listed, while
 * sDownloadingStatus, status, download, type and urlObjaryList record what happened to it on the
 * device. Because the class is Serializable, it can travel as a Bundle or Intent extra, and every
 * field it holds, the urlObj list included, must stay serializable. Its only logic is the default
 * values its fields start with.
 */
package com.ixvavan.instazz.model;

import java.io.Serializable;
import java.util.List;

/**
 * One downloadable store item (sticker, filter, background, font or overlay pack) with its download state:
 * value is the price code ("0" free .. "5" Pro), sDownloadingStatus 0 idle, 1 downloading, 2 done,
 * download "true" once stored, status the last progress percent.
 */
public class StrikerCategory implements Serializable {
    /**
     * String fields start as "", so the getter of an unset field returns "" rather than null; a
     * setter can still store null.
     */
    private String name = "";
    private String zipURL = "";
    private String imageURL = "";
    private String isGIF = "";
    private String isColor = "";
    private String count = "";
    private String value = "";
    private String displayName = "";
    private int coinValue;
    private String id = "";
    private String suburl = "";
    /**
     * Boxed, unlike the int fields, so getCategoryType returns null if null was set; it starts at
     * 0.
     */
    private Integer categoryType = 0;
    private int categoryId;
    private String categoryUrl = "";
    private String download = "";
    /**
     * The public field and the getsDownloadingStatus/setsDownloadingStatus pair read and write the
     * same value, so each route sees the other's changes.
     */
    public int sDownloadingStatus; // public: Kotlin callers use it as a property
    private int status;
    private int type;
    /**
     * Null until setUrlObjaryList is called, unlike the string fields.
     */
    private List<urlObj> urlObjaryList;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getZipURL() { return zipURL; }
    public void setZipURL(String zipURL) { this.zipURL = zipURL; }
    public String getImageURL() { return imageURL; }
    public void setImageURL(String imageURL) { this.imageURL = imageURL; }
    public String getIsGIF() { return isGIF; }
    public void setIsGIF(String isGIF) { this.isGIF = isGIF; }
    public String getIsColor() { return isColor; }
    public void setIsColor(String isColor) { this.isColor = isColor; }
    public String getCount() { return count; }
    public void setCount(String count) { this.count = count; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public int getCoinValue() { return coinValue; }
    public void setCoinValue(int coinValue) { this.coinValue = coinValue; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSuburl() { return suburl; }
    public void setSuburl(String suburl) { this.suburl = suburl; }
    public Integer getCategoryType() { return categoryType; }
    public void setCategoryType(Integer categoryType) { this.categoryType = categoryType; }
    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public String getCategoryUrl() { return categoryUrl; }
    public void setCategoryUrl(String categoryUrl) { this.categoryUrl = categoryUrl; }
    public String getDownload() { return download; }
    public void setDownload(String download) { this.download = download; }
    public int getsDownloadingStatus() { return sDownloadingStatus; }
    public void setsDownloadingStatus(int sDownloadingStatus) { this.sDownloadingStatus = sDownloadingStatus; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    /** 0: the pack's files are on the device (urlObjaryList lists them). */
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public List<urlObj> getUrlObjaryList() { return urlObjaryList; }
    public void setUrlObjaryList(List<urlObj> urlObjaryList) { this.urlObjaryList = urlObjaryList; }
}
