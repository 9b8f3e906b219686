package com.ixvavan.instazz.activities.editeffect;

/** One item of the adjust menu (EditEffectMenuAdapter): its label, icon and tag. */
public class EditEffectModel {
    private final String bottomTextName;
    private final int imageid;
    private final String tag;

    public EditEffectModel(String bottomTextName, int imageid, String tag) {
        this.bottomTextName = bottomTextName;
        this.imageid = imageid;
        this.tag = tag;
    }

    public String getBottomTextName() {
        return bottomTextName;
    }

    public int getImageid() {
        return imageid;
    }

    public String getTag() {
        return tag;
    }
}
