/*
 * Stand-in for ARCore (com.google.ar.core), a device service that cannot be had here: only the
 * members the app calls, enough for the markerless screens to run.
 */
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

/**
 * The AR service of this stand-in device: supported and installed unless set otherwise.
 */
public class ArCoreApk {
    private static final ArCoreApk INSTANCE = new ArCoreApk();
    private Availability availability = Availability.SUPPORTED_INSTALLED;

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    /**
     * Sets what this stand-in device has, as a test's device would.
     */
    public void setAvailability(Availability availability) {
        this.availability = availability;
    }

    public Availability checkAvailability(Context context) {
        return availability;
    }

    /**
     * An installed service answers INSTALLED. A missing one is installed when the user asked for
     * it (INSTALL_REQUESTED), and counts as declined otherwise.
     */
    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
        if (availability == Availability.SUPPORTED_INSTALLED) return InstallStatus.INSTALLED;
        if (!availability.isSupported()) throw new UnavailableDeviceNotCompatibleException();
        if (!userRequestedInstall) throw new UnavailableUserDeclinedInstallationException();
        availability = Availability.SUPPORTED_INSTALLED;
        return InstallStatus.INSTALL_REQUESTED;
    }

    public enum Availability {
        UNSUPPORTED_DEVICE_NOT_CAPABLE,
        SUPPORTED_NOT_INSTALLED,
        SUPPORTED_INSTALLED;

        public boolean isSupported() {
            return this != UNSUPPORTED_DEVICE_NOT_CAPABLE;
        }
    }

    public enum InstallStatus {
        INSTALLED,
        INSTALL_REQUESTED
    }
}
