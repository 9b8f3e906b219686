/*
 * Shows a dropdown popup under an anchor view that holds one text button per added action, in a
 * row or a column. A tap on a button calls the item listener and then dismisses the popup, and any
 * dismissal reaches the dismiss listener through the popup's own callback.
 */
package me.piruin.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for QuickAction (me.piruin.quickaction, not served by a registry): only the members the app calls.
 * A popup under the anchor with one labelled button per action; a tap reports the action, then dismisses.
 */
public class QuickAction {
    public static final int HORIZONTAL = 0;
    private static int defaultColor = Color.WHITE, defaultTextColor = Color.BLACK;
    private final Context context;
    private final LinearLayout row;
    private final PopupWindow popup;
    private int textColor = defaultTextColor;
    private OnActionItemClickListener itemListener;
    private OnDismissListener dismissListener;

    public interface OnActionItemClickListener {
        void onItemClick(ActionItem item);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public QuickAction(Context context, int orientation) {
        this.context = context;
        row = new LinearLayout(context);
        row.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        row.setBackgroundColor(defaultColor);
        popup = new PopupWindow(row, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setOnDismissListener(() -> {
            if (dismissListener != null) dismissListener.onDismiss();
        });
    }

    public static void setDefaultColor(int color) {
        defaultColor = color;
    }

    public static void setDefaultTextColor(int color) {
        defaultTextColor = color;
    }

    public void setColorRes(int res) {
        row.setBackgroundColor(context.getResources().getColor(res));
    }

    public void setTextColorRes(int res) {
        setTextColor(context.getResources().getColor(res));
    }

    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < row.getChildCount(); i++) ((TextView) row.getChildAt(i)).setTextColor(color);
    }

    public void addActionItem(ActionItem item) {
        TextView button = new TextView(context);
        button.setText(item.getTitle());
        button.setTextColor(textColor);
        button.setPadding(24, 16, 24, 16);
        button.setOnClickListener(v -> {
            if (itemListener != null) itemListener.onItemClick(item);
            dismiss();
        });
        row.addView(button);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
