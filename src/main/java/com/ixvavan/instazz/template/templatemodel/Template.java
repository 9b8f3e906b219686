/*
 * Describes one template as the list calls return it, plus fields the app fills in locally.
 * TemplateItemAdapter reads name for the preview and zip URLs, and size for the cell ratio and the
 * editor's width and height. It reads value for the lock and badge, and id for the folder, the
 * database row and the SELECTEDID extra. The whole object, components included, is written to the
 * database as Gson JSON.
 */
package com.ixvavan.instazz.template.templatemodel;

import java.io.Serializable;
import java.util.List;

/**
 * A template: name is the base name of its files (image, zip), size "{w,h}", value "0" free / "5" pro /
 * other unlock; download, needsToDownloadOnlyFont, status and sDownloadingStatus are local state.
 */
public class Template implements Serializable {
    /**
     * Must be an integer string, since openTemplate calls toInt on it.
     */
    private String id;
    private String categoryId;
    private String name;
    private String backgroundColor;
    private String needToDownload;
    /**
     * Parsed by stripping the braces and splitting on the comma: "{1080,1920}" gives width 1080
     * and height 1920.
     */
    private String size;
    private String isLive;
    /**
     * Any value other than "0" sends PREMIUM true to the editor.
     */
    private String value;
    private String inAppId;
    private String sortOrder;
    private String needsToDownloadOnlyFont;
    private String download;
    private int status;
    public int sDownloadingStatus; // public: Kotlin reads it as a property (getsDownloadingStatus is no getter to Kotlin)
    /**
     * May be null; download then fetches no fonts.
     */
    private List<Component> components;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCategoryId() { return categoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public String getNeedToDownload() { return needToDownload; }
    public void setNeedToDownload(String needToDownload) { this.needToDownload = needToDownload; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getIsLive() { return isLive; }
    public void setIsLive(String isLive) { this.isLive = isLive; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getInAppId() { return inAppId; }
    public void setInAppId(String inAppId) { this.inAppId = inAppId; }
    public String getSortOrder() { return sortOrder; }
    public void setSortOrder(String sortOrder) { this.sortOrder = sortOrder; }
    public String getNeedsToDownloadOnlyFont() { return needsToDownloadOnlyFont; }
    public void setNeedsToDownloadOnlyFont(String needsToDownloadOnlyFont) { this.needsToDownloadOnlyFont = needsToDownloadOnlyFont; }
    public String getDownload() { return download; }
    public void setDownload(String download) { this.download = download; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    /**
     * This pair reads and writes the same public field that Kotlin uses directly.
     */
    public int getsDownloadingStatus() { return sDownloadingStatus; }
    public void setsDownloadingStatus(int sDownloadingStatus) { this.sDownloadingStatus = sDownloadingStatus; }
    public List<Component> getComponents() { return components; }
    public void setComponents(List<Component> components) { this.components = components; }
}
