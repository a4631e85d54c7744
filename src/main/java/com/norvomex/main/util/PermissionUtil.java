/*
 * Each check returns true only when the context is not null and holds every permission it names.
 * Each request only asks through ActivityCompat and returns at once. The user's answer arrives
 * later in the activity's onRequestPermissionsResult, under the request code given here, and never
 * comes back through these methods.
 */
package com.norvomex.main.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests for the microphone, camera and storage permissions. The microphone request
 * always uses request code 1000, which the activities' onRequestPermissionsResult handle; camera
 * and storage requests use the code the caller gives.
 */
public class PermissionUtil {

    public static final int REQUEST_CODE_RECORD = 1000;

    /**
     * A null context yields false instead of throwing, so callers can test before a context
     * exists.
     */
    private static boolean has(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasRecordPermission(Context context) {
        return has(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasCameraPermission(Context context) {
        return has(context, Manifest.permission.CAMERA);
    }

    /**
     * Storage counts as granted only when both read and write are granted; if either is missing,
     * the result is false.
     */
    public static boolean hasSdRWPermission(Context context) {
        return has(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && has(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void applyRecordPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD);
    }

    public static void sendApplyRecord(Activity activity) {
        applyRecordPermission(activity);
    }

    /**
     * This can be called from a background thread because the request is posted to the activity's
     * UI thread. The activity itself must not be null.
     */
    public static void sendApplyRecordOnUiThread(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyRecordPermission(activity);
            }
        });
    }

    public static void sendApplyCamera(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * Both storage permissions go in one request under one code, so the result arrays hold two
     * entries, read first and then write.
     */
    public static void sendApplyRWSDPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
