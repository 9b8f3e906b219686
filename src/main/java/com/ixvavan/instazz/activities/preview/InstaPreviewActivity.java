/*
 * Shows the image paths passed in the intent under Constant.IMAGE_ARRAY in a three-column grid
 * under a preview title bar. onCreate reads the extras first, then sets up the toolbar, then
 * builds the grid, because setAdapter depends on imagelist already being filled.
 */
package com.ixvavan.instazz.activities.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavan.instazz.R;
import com.ixvavan.instazz.activities.base.BaseActivity;
import com.ixvavan.instazz.custom.ItemOffsetDecoration;
import com.ixvavan.instazz.utilities.Constant;

import java.util.ArrayList;

public class InstaPreviewActivity extends BaseActivity implements View.OnClickListener {

    private ImageAdapter imageAdapter;
    /**
     * Starts empty and is replaced by the intent's list when an intent is present.
     */
    public ArrayList<String> imagelist =  new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_preview);
        getIntentValues();
        customActionBar();
        setAdapter();
    }

    private void setAdapter() {
        // With an empty list no ImageAdapter is created, so the grid gets a null adapter and shows
        // nothing.
        if (imagelist.size() > 0) {
            imageAdapter = new ImageAdapter(this, imagelist);
        }
        GridLayoutManager gridLayoutManager;
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.grid_view);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds the item_offset dimension as spacing around each cell.
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));
        mRecyclerView.setAdapter(imageAdapter);
    }

    private void customActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        TextView fbShareButton = findViewById(R.id.imageButton_share_actionbar);
        fbShareButton.setOnClickListener(this);
        TextView buttonShare = (TextView) findViewById(R.id.imageButton_share);
        ((TextView) findViewById(R.id.imageBackButton)).setOnClickListener(this);
        buttonShare.setOnClickListener(this);
        ((TextView) findViewById(R.id.textview_actionbar_Title)).setText(getResources().getString(R.string.preview));
        // The share view stays INVISIBLE and keeps its layout space, while the centred title block
        // is made visible.
        buttonShare.setVisibility(View.INVISIBLE);
        ((RelativeLayout) findViewById(R.id.rvCenter)).setVisibility(View.VISIBLE);
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        if (intent != null) {
            imagelist = intent.getStringArrayListExtra(Constant.IMAGE_ARRAY);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back view is handled; the other views registered in customActionBar reach this
        // switch but match no case.
        switch (v.getId()) {
            case R.id.imageBackButton:
                onBackPressed();
                break;
        }
    }
}
