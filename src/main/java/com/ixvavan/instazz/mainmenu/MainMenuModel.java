/*
 * An immutable menu item holding a drawable id, a tag, a label and a starting-highlight flag; the
 * three-argument constructor leaves the flag false.
 */
package com.ixvavan.instazz.mainmenu;

/** One menu icon: drawable, tag the click handlers dispatch on, label, highlighted or not. */
public class MainMenuModel {
    private final int imageId;
    private final String tag;
    private final String title;
    /**
     * MenuIconAdapter reads this only when built, to pick its starting highlight; later highlight
     * changes live in the adapter.
     */
    private final boolean selected;

    public MainMenuModel(int imageId, String tag, String title, boolean selected) {
        this.imageId = imageId;
        this.tag = tag;
        this.title = title;
        this.selected = selected;
    }

    public MainMenuModel(int imageId, String tag, String title) {
        this(imageId, tag, title, false);
    }

    public int getImageId() {
        return imageId;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public boolean getSelected() {
        return selected;
    }
}
