package me.piruin.quickaction;

/** Stand-in for QuickAction's ActionItem (me.piruin.quickaction, not served by a registry): one action. */
public class ActionItem {
    private final int actionId;
    private final String title;

    public ActionItem(int actionId, String title, int icon) {
        this.actionId = actionId;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }
}
