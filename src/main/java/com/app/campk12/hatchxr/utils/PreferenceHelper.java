package com.app.campk12.hatchxr.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file: the first-run flag, the selected viewer mode
 * and the results of the ARCore check.
 */
public final class PreferenceHelper {
    private static final String PREFS_NAME = "hatchxr_prefs";
    private static final String SELECTED_MODE = "SELECTED_MODE";
    static final String IS_AR_SUPPORTED = "IS_AR_SUPPORTED";
    static final String SHOULD_INSTALL_AR_CORE = "SHOULD_INSTALL_AR_CORE";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /**
     * The mode name is "vrbased" or "markerless".
     */
    public static void saveSelectedMode(Context context, String mode) {
        prefs(context).edit().putString(SELECTED_MODE, mode).apply();
    }

    public static boolean hasSavedMode(Context context) {
        return prefs(context).contains(SELECTED_MODE);
    }

    public static boolean isMarkerlessMode(Context context) {
        return "markerless".equals(prefs(context).getString(SELECTED_MODE, null));
    }

    public static boolean isArSupported(Context context) {
        return getBoolean(context, IS_AR_SUPPORTED);
    }

    /**
     * True until the first ARCore check has stored its result.
     */
    public static boolean shouldCheckArCore(Context context) {
        return !prefs(context).contains(IS_AR_SUPPORTED);
    }

    public static boolean shouldInstallArCore(Context context) {
        return getBoolean(context, SHOULD_INSTALL_AR_CORE);
    }
}
