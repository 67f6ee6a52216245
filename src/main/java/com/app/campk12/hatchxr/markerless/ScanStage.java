package com.app.campk12.hatchxr.markerless;

/**
 * Stages of the markerless scan that drive the activity's UI.
 */
public enum ScanStage {
    WEB_LOADING,
    TRACKING_ENVIRONMENT,
    FINDING_SURFACE,
    SURFACE_DETECTED,
    PROJECT_LOADED,
    RESCAN,
    FORCE_RESCAN,
    TOO_ZOOMED_OUT
}
