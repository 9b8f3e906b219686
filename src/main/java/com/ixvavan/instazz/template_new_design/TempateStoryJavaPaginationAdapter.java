/*
 * Shows templates in a grid that grows a page at a time, with an optional last row that spins
 * while a page loads or shows an error to tap for retry. The host calls setVaribles and setListner
 * first, then addAll, addLoadingFooter, removeLoadingFooter and showRetry as pages arrive or fail.
 * The footer's index is always templateList.size(). A tap on a template sends the whole loaded
 * list and the tapped index to TemplateDetailActivity.
 */
package com.ixvavan.instazz.template_new_design;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavan.instazz.R;
import com.ixvavan.instazz.interfaces.PaginationAdapterCallback;
import com.ixvavan.instazz.template.templatemodel.Template;
import com.ixvavan.instazz.util.CommonsKt;
import com.ixvavan.instazz.utilities.Constant;
import com.ixvavan.instazz.utilities.ConstantUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The newest templates, page by page, with a footer that shows loading or, after a failed page, the error
 * and a retry. A tap opens the template in TemplateDetailActivity.
 */
public class TempateStoryJavaPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private final Context mContext;
    private final ArrayList<Template> templateList = new ArrayList<>();
    /**
     * Must be set before the footer's retry text is tapped, since the tap calls it with no null
     * check.
     */
    private PaginationAdapterCallback mCallback;
    private String fontUrl;
    private String url;
    /**
     * Cell width in pixels, applied to every template cell; it stays 0 until setVaribles runs.
     */
    private int itemWidth;
    private boolean isLoadingAdded;
    /**
     * Tells the footer to show the error text instead of the spinner. It is cleared whenever the
     * footer is removed, so a footer added again starts as a spinner.
     */
    private boolean retryPageLoad;
    private String errorMsg;

    public TempateStoryJavaPaginationAdapter(Context context) {
        mContext = context;
    }

    public void setListner(PaginationAdapterCallback callback) {
        mCallback = callback;
    }

    public void setVaribles(String fontUrl, String url, int itemWidth) {
        this.fontUrl = fontUrl;
        this.url = url;
        this.itemWidth = itemWidth;
    }

    public void addAll(List<Template> list) {
        if (list == null) return;
        // New items go in at the old size, which is the footer's index, so RecyclerView sees them
        // ahead of the footer and the footer moved to the end. A null list is ignored, and an
        // empty one notifies a range of zero.
        int start = templateList.size();
        templateList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void addLoadingFooter() {
        // The flag is set before notifying, so getItemCount already counts the new last row when
        // RecyclerView asks.
        isLoadingAdded = true;
        notifyItemInserted(templateList.size());
    }

    public void removeLoadingFooter() {
        if (!isLoadingAdded) return;
        isLoadingAdded = false;
        retryPageLoad = false;
        notifyItemRemoved(templateList.size());
    }

    public void showRetry(boolean show, String errorMsg) {
        retryPageLoad = show;
        this.errorMsg = errorMsg;
        notifyItemChanged(templateList.size());
    }

    @Override
    public int getItemCount() {
        return templateList.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == templateList.size() && isLoadingAdded ? LOADING : ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType == LOADING ? R.layout.item_template_footer
                : R.layout.layout_grid_item_constraint, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; views are
        // looked up by id on every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (getItemViewType(position) == LOADING) {
            v.findViewById(R.id.pbFooter).setVisibility(retryPageLoad ? View.GONE : View.VISIBLE);
            TextView tvRetry = v.findViewById(R.id.tvRetry);
            tvRetry.setVisibility(retryPageLoad ? View.VISIBLE : View.GONE);
            tvRetry.setText(errorMsg);
            tvRetry.setOnClickListener(view -> {
                showRetry(false, null);
                // The footer turns back into a spinner before the host is asked to load the page
                // again.
                mCallback.retryPageLoad();
            });
            return;
        }
        Template item = templateList.get(position);
        v.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The badge shows when the value isn't "0" and ConstantUtil.isInAppPurchesed is set. In
        // that case the label reads "PRO" for value "5" and "UNLOCK" for any other value;
        // otherwise it reads "FREE".
        boolean locked = !"0".equals(item.getValue()) && ConstantUtil.isInAppPurchesed;
        v.findViewById(R.id.ivPro).setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
        ((TextView) v.findViewById(R.id.btnGetPro)).setText(!locked ? "FREE" : "5".equals(item.getValue()) ? "PRO" : "UNLOCK");
        RoundedImageView image = v.findViewById(R.id.templateimage);
        CommonsKt.loadImage(mContext, CommonsKt.isEmptyString(url + item.getName() + Constant.JPEG), image);
        // Braces are stripped and the text split on commas, e.g. "{1080, 1920}" gives ratio
        // "1080:1920" and labels "1080" and "1920". Without a comma, size[1] throws.
        String[] size = item.getSize().replace("{", "").replace("}", "").split(",");
        ConstraintLayout parent = v.findViewById(R.id.parentContsraintGrid);
        // The ratio is set again on each bind, because a recycled cell still carries the previous
        // template's ratio.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parent);
        constraintSet.setDimensionRatio(image.getId(), size[0].trim() + ":" + size[1].trim());
        constraintSet.applyTo(parent);
        ((TextView) v.findViewById(R.id.tvRatioWidth)).setText(size[0].trim());
        ((TextView) v.findViewById(R.id.tvRatioHeight)).setText(size[1].trim());
        v.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, TemplateDetailActivity.class)
                .putExtra(Constant.DATA, templateList)
                .putExtra(Constant.POS, position)
                .putExtra(Constant.IMAGEURL, url)
                .putExtra(Constant.FONTURL, fontUrl)
                .putExtra(Constant.NAME, item.getName())));
    }
}
