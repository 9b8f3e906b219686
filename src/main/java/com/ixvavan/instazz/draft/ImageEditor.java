/*
 * Holds one saved project's editor settings as public int and String fields, and draftId links it
 * to its Draft row. The int fields start at zero. The String fields start as empty strings, not
 * null. The setters and the two flip getters only write or read the matching field. toString
 * prints seven of the fields.
 */
package com.ixvavan.instazz.draft;

/**
 * A row of the ImageEditor table: the editor state of a saved project (draftId = its Draft row).
 * Public fields, plus the setters the editor calls by name.
 */
public class ImageEditor {
    public int draftId;
    /**
     * Nothing in this class checks the ranges of these values, so each one means whatever the code
     * that writes it decides.
     */
    public int canvasPos, cropPos, isRotate, rotateDensity, rotateAngle, isShadow, hFlip, vFlip, reset, adjustPos, adjustDensity, backgroundPosMain, backgroundPosSub, backgroundType, backgroundDensity, backgroundColor, filterPosMain, filterPosSub, filterDensity, overlayPosMain, overlayPosSub, textCordinate, textPosMain, textPosSub, textOpacity, textColor, textShadowDensity, textShadowType, textShadowColor, textOutLineDensity, textOutLineColor, textBackgroundDensity, textBackgroundColor, textGalleryPos, memeCordinate, mirrorPos, framePos, watermarkPos, watermarkTextColor, watermarkImageColor, lastPos;
    public String canvasName = "", cropName = "", cropImage = "", backgroundImage = "", filterImage = "", textName = "", textFontName = "", textAlignment = "", stickerList = "", memeName = "", memeObject = "", watermarkText = "";
    /**
     * This field starts null and no setter here fills it, so callers assign it directly.
     */
    public DraftPropertis draftPropertis;

    public void setBackgroundColor(int v) { backgroundColor = v; }
    public void setBackgroundDensity(int v) { backgroundDensity = v; }
    public void setBackgroundImage(String v) { backgroundImage = v; }
    public void setBackgroundPosMain(int v) { backgroundPosMain = v; }
    public void setBackgroundPosSub(int v) { backgroundPosSub = v; }
    public void setBackgroundType(int v) { backgroundType = v; }
    public void setCanvasName(String v) { canvasName = v; }
    public void setCanvasPos(int v) { canvasPos = v; }
    public void setCropName(String v) { cropName = v; }
    public void setCropPos(int v) { cropPos = v; }
    public void setIsRotate(int v) { isRotate = v; }
    public void setIsShadow(int v) { isShadow = v; }
    public void setMemeCordinate(int v) { memeCordinate = v; }
    public void setReset(int v) { reset = v; }
    public void sethFlip(int v) { hFlip = v; }
    public void setvFlip(int v) { vFlip = v; }
    /**
     * Only the two flip fields have getters; callers read every other field directly.
     */
    public int gethFlip() { return hFlip; }
    public int getvFlip() { return vFlip; }

    @Override
    public String toString() {
        return "ImageEditor{canvasPos=" + canvasPos + ", backgroundType=" + backgroundType + ", framePos=" + framePos + ", watermarkPos=" + watermarkPos + ", stickerList=" + stickerList + ", memeName=" + memeName + ", memeObject=" + memeObject + "}";
    }
}
