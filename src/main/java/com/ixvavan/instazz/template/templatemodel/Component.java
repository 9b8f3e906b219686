/*
 * Carries one template element as the server sends it, inside TemplateNew.Result and
 * TemplateComponent lists and inside a Template's components. Every field is a String with a plain
 * getter and setter. Nothing here parses, checks or defaults a value, so a missing field stays
 * null. Readers must handle both null and "-2" and parse numbers, frames and colours themselves.
 * Being Serializable, a component can travel with its Template in an Intent or Bundle. Gson writes
 * its fields, under these names, into the JSON stored for a downloaded template.
 */
package com.ixvavan.instazz.template.templatemodel;

import java.io.Serializable;

/**
 * One element of a template: type "1" text, "2" photo slot, "3" overlay, "4" mask, "5" blur. All values are
 * text; "-2" means not set. frame is "{{x,y},{w,h}}" in template units, colours "r g b a" (0..1).
 */
public class Component implements Serializable {
    private String id;
    private String templateId;
    private String parentTemplateId;
    /**
     * Compare it as text: "1" matches a text element, but the number 1 does not.
     */
    private String type;
    /**
     * Stored as text, so ordering by it as a string puts "10" before "2"; parse it to get numeric
     * order.
     */
    private String indexOfComponent;
    private String frame;
    private String backgroundColor;
    private String borderColor;
    private String borderWidth;
    private String shadowColor;
    private String shadowSize;
    private String cornerRadius;
    private String textDefault;
    private String textNumberOfLines;
    private String textFontSize;
    private String textColor;
    private String textFontName;
    /**
     * The download step appends this to the font URL and saves the file under
     * TEMPLATE_FONT_DIRECTORY with the same name; null or "-2" means no font is fetched.
     */
    private String textFontFileName;
    private String textAlignment;
    private String textShadowColor;
    private String textShadowSize;
    private String textSpacing;
    private String textLimit;
    private String textValidCharacter;
    private String textKeyboardType;
    private String overlayImage;
    private String maskImage;
    private String defaultImage;
    private String userInteraction;

    /**
     * Plain accessors; renaming a field changes the key that Gson writes into the stored JSON.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    public String getParentTemplateId() { return parentTemplateId; }
    public void setParentTemplateId(String parentTemplateId) { this.parentTemplateId = parentTemplateId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getIndexOfComponent() { return indexOfComponent; }
    public void setIndexOfComponent(String indexOfComponent) { this.indexOfComponent = indexOfComponent; }
    public String getFrame() { return frame; }
    public void setFrame(String frame) { this.frame = frame; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public String getBorderColor() { return borderColor; }
    public void setBorderColor(String borderColor) { this.borderColor = borderColor; }
    public String getBorderWidth() { return borderWidth; }
    public void setBorderWidth(String borderWidth) { this.borderWidth = borderWidth; }
    public String getShadowColor() { return shadowColor; }
    public void setShadowColor(String shadowColor) { this.shadowColor = shadowColor; }
    public String getShadowSize() { return shadowSize; }
    public void setShadowSize(String shadowSize) { this.shadowSize = shadowSize; }
    public String getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(String cornerRadius) { this.cornerRadius = cornerRadius; }
    public String getTextDefault() { return textDefault; }
    public void setTextDefault(String textDefault) { this.textDefault = textDefault; }
    public String getTextNumberOfLines() { return textNumberOfLines; }
    public void setTextNumberOfLines(String textNumberOfLines) { this.textNumberOfLines = textNumberOfLines; }
    public String getTextFontSize() { return textFontSize; }
    public void setTextFontSize(String textFontSize) { this.textFontSize = textFontSize; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getTextFontName() { return textFontName; }
    public void setTextFontName(String textFontName) { this.textFontName = textFontName; }
    public String getTextFontFileName() { return textFontFileName; }
    public void setTextFontFileName(String textFontFileName) { this.textFontFileName = textFontFileName; }
    public String getTextAlignment() { return textAlignment; }
    public void setTextAlignment(String textAlignment) { this.textAlignment = textAlignment; }
    public String getTextShadowColor() { return textShadowColor; }
    public void setTextShadowColor(String textShadowColor) { this.textShadowColor = textShadowColor; }
    public String getTextShadowSize() { return textShadowSize; }
    public void setTextShadowSize(String textShadowSize) { this.textShadowSize = textShadowSize; }
    public String getTextSpacing() { return textSpacing; }
    public void setTextSpacing(String textSpacing) { this.textSpacing = textSpacing; }
    public String getTextLimit() { return textLimit; }
    public void setTextLimit(String textLimit) { this.textLimit = textLimit; }
    public String getTextValidCharacter() { return textValidCharacter; }
    public void setTextValidCharacter(String textValidCharacter) { this.textValidCharacter = textValidCharacter; }
    public String getTextKeyboardType() { return textKeyboardType; }
    public void setTextKeyboardType(String textKeyboardType) { this.textKeyboardType = textKeyboardType; }
    public String getOverlayImage() { return overlayImage; }
    public void setOverlayImage(String overlayImage) { this.overlayImage = overlayImage; }
    public String getMaskImage() { return maskImage; }
    public void setMaskImage(String maskImage) { this.maskImage = maskImage; }
    public String getDefaultImage() { return defaultImage; }
    public void setDefaultImage(String defaultImage) { this.defaultImage = defaultImage; }
    public String getUserInteraction() { return userInteraction; }
    public void setUserInteraction(String userInteraction) { this.userInteraction = userInteraction; }
}
