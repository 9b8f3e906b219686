/*
 * A plain holder whose public fields are set once by the constructor and can be changed freely
 * afterwards; nothing here checks them.
 */
package com.belritor.library.models;

/**
 * One colour (LUT) filter of AppUtill's effect list.
 */
public class EffectPojo {

    public int id;
    public String name;
    public int thumbDrawableRes;
    public String shortName;
    public String thumbAssetFile;
    public String lutPath;

    /**
     * Each argument goes to the field of the same name.
     */
    public EffectPojo(int id, String name, int thumbDrawableRes, String shortName, String thumbAssetFile, String lutPath) {
        this.id = id;
        this.name = name;
        this.thumbDrawableRes = thumbDrawableRes;
        this.shortName = shortName;
        this.thumbAssetFile = thumbAssetFile;
        this.lutPath = lutPath;
    }
}
