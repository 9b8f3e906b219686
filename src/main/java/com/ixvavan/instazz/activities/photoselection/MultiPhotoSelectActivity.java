package com.ixvavan.instazz.activities.photoselection;

import com.ixvavan.instazz.activities.base.BaseActivity;

public class MultiPhotoSelectActivity extends BaseActivity {
    public static int imagesToSelect;
}
