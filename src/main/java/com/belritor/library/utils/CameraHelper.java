/*
 * Tells whether the device has a front-facing or back-facing camera, scanning the cameras that the
 * android.hardware.Camera API reports.
 */
package com.belritor.library.utils;

import android.content.Context;
import android.hardware.Camera;

public class CameraHelper {

    public CameraHelper(Context context) {
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * One CameraInfo is reused for every index and the scan stops at the first match; with no
     * cameras the loop never runs and the result is false.
     */
    private boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
