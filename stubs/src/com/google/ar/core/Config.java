/*
 * Stand-in for ARCore (com.google.ar.core), a device service that cannot be had here: only the
 * members the app calls, enough for the markerless screens to run.
 */
package com.google.ar.core;

public class Config {
    public Config(Session session) {
    }

    public Config setUpdateMode(UpdateMode updateMode) {
        return this;
    }

    public Config setPlaneFindingMode(PlaneFindingMode planeFindingMode) {
        return this;
    }

    public enum UpdateMode {
        LATEST_CAMERA_IMAGE
    }

    public enum PlaneFindingMode {
        HORIZONTAL
    }
}
