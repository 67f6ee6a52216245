package com.app.campk12.hatchxr.utils;

import android.app.Activity;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

/**
 * Asks ARCore whether this device supports AR and whether the AR service is installed, and
 * requests its installation where needed.
 */
public final class ArCoreInstaller {

    /**
     * Stores whether AR is supported and whether the AR service still has to be installed, then
     * runs onDone.
     */
    public static void ensureInstalled(Activity activity, Runnable onDone) {
        ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(activity);
        boolean supported = availability.isSupported();
        PreferenceHelper.putBoolean(activity, PreferenceHelper.IS_AR_SUPPORTED, supported);
        PreferenceHelper.putBoolean(activity, PreferenceHelper.SHOULD_INSTALL_AR_CORE,
                supported && availability != ArCoreApk.Availability.SUPPORTED_INSTALLED);
        onDone.run();
    }

    /**
     * Runs onReady once the AR service is installed; a refused or failed installation shows a
     * message instead.
     */
    public static void runWhenReady(Activity activity, Runnable onReady) {
        try {
            if (checkInstalled(activity, true)) {
                onReady.run();
            }
        } catch (UnavailableException e) {
            DialogUtils.showMessage(activity, "AR service is required to open projects.");
        }
    }

    /**
     * Requests the installation of the AR service and runs onInstalled once it is there.
     */
    public static void install(Activity activity, Runnable onInstalled) {
        runWhenReady(activity, () -> {
            PreferenceHelper.putBoolean(activity, PreferenceHelper.SHOULD_INSTALL_AR_CORE, false);
            onInstalled.run();
        });
    }

    /**
     * True when the AR service is installed. Otherwise, when installRequested is true, the
     * installation is requested and false is returned until it has finished.
     */
    public static boolean checkInstalled(Activity activity, boolean installRequested)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
        return ArCoreApk.getInstance().requestInstall(activity, installRequested)
                == ArCoreApk.InstallStatus.INSTALLED;
    }
}
