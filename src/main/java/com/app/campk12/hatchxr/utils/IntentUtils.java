package com.app.campk12.hatchxr.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.campk12.hatchxr.activities.ProjectMarkerARActivity;
import com.app.campk12.hatchxr.markerless.MarkerLessARActivity;

/**
 * Builds a project's viewer URLs from the "developerName" and "projectName" extras, and the intent
 * of the screen for a viewer mode.
 */
public final class IntentUtils {
    private static final String PROJECT_BASE_URL = "https://web.example/";

    /**
     * Returns null when either extra is missing or empty.
     */
    private static String buildProjectUrl(Intent intent, String viewer) {
        if (intent == null) return null;
        String developerName = intent.getStringExtra("developerName");
        String projectName = intent.getStringExtra("projectName");
        if (TextUtils.isEmpty(developerName) || TextUtils.isEmpty(projectName)) return null;
        return PROJECT_BASE_URL + "@" + developerName + "/" + projectName + "?viewer=" + viewer;
    }

    public static String getVrProjectUrl(Intent intent) {
        return buildProjectUrl(intent, "vr");
    }

    public static String getProjectUrl(Intent intent) {
        return buildProjectUrl(intent, "markerless");
    }

    public static String getMarkerProjectUrl(Intent intent) {
        return buildProjectUrl(intent, "marker");
    }

    /**
     * "vrbased" opens the marker-based AR viewer and "markerless" the markerless one; any other
     * mode throws IllegalArgumentException.
     */
    public static Intent getModeIntent(Context context, String mode) {
        switch (mode) {
            case "vrbased":
                return new Intent(context, ProjectMarkerARActivity.class);
            case "markerless":
                return new Intent(context, MarkerLessARActivity.class);
            default:
                throw new IllegalArgumentException("Unknown mode: " + mode);
        }
    }
}
