/*
 * Stand-in for ARCore (com.google.ar.core), a device service that cannot be had here: only the
 * members the app calls, enough for the markerless screens to run.
 */
package com.google.ar.core;

import android.util.Size;

public class CameraConfig {
    private final Size imageSize;
    private final TargetFps fps;

    CameraConfig(Size imageSize, TargetFps fps) {
        this.imageSize = imageSize;
        this.fps = fps;
    }

    public Size getImageSize() {
        return imageSize;
    }

    TargetFps getFps() {
        return fps;
    }

    public enum TargetFps {
        TARGET_FPS_30,
        TARGET_FPS_60
    }
}
