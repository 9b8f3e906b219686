package com.ixvavan.instazz.activities.base;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The permission callbacks, empty, declared in Java: a Kotlin screen may override them taking a List or a
 * MutableList.
 */
public class PermissionCallbacksActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
