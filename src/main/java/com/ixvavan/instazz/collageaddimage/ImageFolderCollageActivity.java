package com.ixvavan.instazz.collageaddimage;

import com.ixvavan.instazz.activities.base.BaseActivity;

import java.util.ArrayList;

/** Holds the photos picked on the add-photos screen (CollageMultiphotoSelectionActivity) in a static list. */
public class ImageFolderCollageActivity extends BaseActivity {
    public static ArrayList<String> selectedlist = new ArrayList<>();
}
