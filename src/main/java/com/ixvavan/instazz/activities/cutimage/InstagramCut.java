package com.ixvavan.instazz.activities.cutimage;

/** One tile of a grid cut: its file and whether it has been shared yet. */
public class InstagramCut {
    private String path;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
