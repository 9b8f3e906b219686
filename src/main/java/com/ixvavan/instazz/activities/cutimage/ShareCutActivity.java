/*
 * Shows a set of image paths passed in through the launching intent as a three-column grid, with a
 * text block of posting instructions and an optional banner ad. onCreate reads the paths, reverses
 * their order and wraps each in an unselected InstagramCut for ImageAdaptercutpic, whose item
 * clicks call back into the adapter's updateItem. The purchase flags in ConstantUtil are reset
 * before initAdds runs, because initAdds decides from isInAppPurchesed whether to request an ad.
 * The toolbar's home button broadcasts a sticky Close event before finishing, while its back
 * button goes through onBackPressed.
 */
package com.ixvavan.instazz.activities.cutimage;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixvavan.instazz.InstazzApplication;
import com.ixvavan.instazz.R;
import com.ixvavan.instazz.activities.base.BaseActivity;
import com.ixvavan.instazz.custom.ItemOffsetDecoration;
import com.ixvavan.instazz.eventbus.Close;
import com.ixvavan.instazz.interfaces.onItemClickRecycle;
import com.ixvavan.instazz.utilities.Constant;
import com.ixvavan.instazz.utilities.ConstantUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareCutActivity extends BaseActivity {


    /**
     * Starts empty so the size checks below hold when the activity is started without an intent;
     * otherwise it is replaced by the intent's list.
     */
    public ArrayList<String> imagelist = new ArrayList<>();
    private ImageAdaptercutpic imageAdapter;
    private int shareSlection = 0;
    private TextView text_info;
    private File imagefile;
    private AdView mAdView;
    private FrameLayout flGAdd;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutshare);
        customActionBar();

        final Intent intent = this.getIntent();
        if (intent != null) {
            imagelist = intent.getStringArrayListExtra(Constant.IMAGE_ARRAY);
            Log.e("imagelist", "" + imagelist.size());
            // Number of images handed to the adapter, taken before the list is reversed.
            shareSlection = imagelist.size();
        }

        if (imagelist.size() > 0) {
            // Reverses in place, so the grid lists the paths from last to first, e.g. [a, b, c] is
            // shown as c, b, a.
            Collections.reverse(imagelist);

            List<InstagramCut> mData = new ArrayList<>();

            for (int i = 0; i < imagelist.size(); i++) {

                InstagramCut ic = new InstagramCut();
                ic.setPath(imagelist.get(i));
                ic.setSelected(false);
                mData.add(ic);

            }

            if (mData.size() > 0) {

                // Built only when there is at least one path; with an empty list imageAdapter
                // stays null and the grid below gets no adapter, so it shows nothing.
                imageAdapter = new ImageAdaptercutpic(this, mData, shareSlection, new onItemClickRecycle() {
                    @Override
                    public void click(int postion) {
                        // Guards against a click arriving before the adapter is assigned or while
                        // it has no items.
                        if (imageAdapter != null && imageAdapter.getItemCount() > 0) {
                            imageAdapter.updateItem(postion);
                        }


                    }
                });
            }
        }

        // Both flags are reset every time this screen is created, before initAdds() reads
        // isInAppPurchesed.
        // The flag is reset from the stored purchase, as HomeActivity does.
        ConstantUtil.isInAppPurchesed = !InstazzApplication.getPurchasePreference(this);
        ConstantUtil.isAddvertiseShow = false;
        setListner();

        if (Constant.ShowAdvertisment)
            initAdds();

        // Three columns; the offset decoration adds the item_offset spacing around each cell.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);

        final RecyclerView rv = (RecyclerView) findViewById(R.id.grid_view);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        rv.addItemDecoration(itemDecoration);
        rv.setAdapter(imageAdapter);
    }


    private void setListner() {
        flGAdd = (FrameLayout) findViewById(R.id.flGAdd);
        text_info = (TextView) findViewById(R.id.text_info);


        // The appended texts run together with no added spaces, so any spacing around the click1
        // and click2 strings has to come from the resources themselves.
        text_info.append("Tap on Photo #1 To Post on Instagram and come back again to post Photo #2 and follow same Instructions.");
        text_info.append("\n\nAlways use “Edited with");
        text_info.append(getText(R.string.click1));
        text_info.append("and our hashtag");
        text_info.append(getText(R.string.click2));
        text_info.append("while sharing your photo on social media to get more likes and get featured on our page.");
        // Needed for any links inside click1 or click2 to respond to taps.
        text_info.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Adds one MediaStore image row per path, recording it as a PNG with the current time as its
     * date taken and the file path in the DATA column.
     */
    private void save() {

        for (int i = 0; i < imagelist.size(); i++) {

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATA, imagelist.get(i));
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }


    }

    private void initAdds() {

        mAdView = (AdView) findViewById(R.id.adView);

        // An ad is requested only while this flag is true; otherwise the ad view gets no request
        // and its container's visibility is left unchanged.
        if (ConstantUtil.isInAppPurchesed) {

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();


            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {


                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The container is shown only after an ad has actually loaded, so an ad that
                    // fails to load leaves no visible empty frame.
                    flGAdd.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Requests a fresh ad each time one is closed, so the banner keeps showing
                    // content.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("YOUR_TEST_DEVICE_ID")
                            .build();


                    mAdView.loadAd(adRequest);
                }
            });
        }

    }


    @Override
    public void onBackPressed() {
        // Empties the path list before the screen is finished.
        imagelist.clear();
        super.onBackPressed();


    }

    private void customActionBar() {

        Toolbar contextualActionBar = (Toolbar) findViewById(R.id.multi_toolbar);//Get the toolbar view inside the activity layout
        setSupportActionBar(contextualActionBar);
        contextualActionBar.setContentInsetsAbsolute(0, 0);//Remove start padding
        TextView shareButton = (TextView) findViewById(R.id.imageButton_share_actionbar);
        ImageView imageBackButton = (ImageView) findViewById(R.id.imageBackButton);
        TextView actionbar_Title = (TextView) findViewById(R.id.textview_actionbar_Title);
        ImageView imageHomeButton = (ImageView) findViewById(R.id.imagehomeButton);


        // Hidden rather than removed, so the title and the other toolbar views stay in the same
        // places.
        shareButton.setVisibility(View.INVISIBLE);
        actionbar_Title.setText("Share");


        imageHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Close close = new Close(1);
                // Sticky, so the Close event is also delivered to subscribers that register after
                // it was posted.
                EventBus.getDefault().postSticky(close);

                finish();
            }
        });

        //Back button returns to the previous screen
        imageBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops everything the framework just saved, so a recreated instance
        // receives an empty bundle and rebuilds its state from the intent.
        outState.clear();


    }


}
