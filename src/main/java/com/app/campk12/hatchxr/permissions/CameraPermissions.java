/*
 * Static helpers check the camera permission, request it, query whether to show a rationale and
 * open the app's settings screen. Each does nothing, or returns false, when given a null activity.
 */
package com.app.campk12.hatchxr.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Permission operations for camera
 */
public final class CameraPermissions {
    public static boolean hasCameraPermission(Activity activity) {
        if (activity == null) {
            return false;
        }
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED);
    }

    public static void requestCameraPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        // Uses request code 0, and the result arrives in the activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
    }

    /**
     * Returns false for a null activity as well as when the system advises no rationale.
     */
    public static boolean shouldShowCameraRationale(Activity activity) {
        if (activity == null) {
            return false;
        }
        return ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.CAMERA);
    }

    public static void openAppSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings screen at this app's own details page, where the
        // user can grant the camera permission.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
