/*
 * Stand-in for ARCore (com.google.ar.core), a device service that cannot be had here: only the
 * members the app calls, enough for the markerless screens to run.
 */
package com.google.ar.core;

import android.opengl.Matrix;

/**
 * A camera standing at the origin, looking down -z, with a 60 degree vertical field of view.
 */
public class Camera {
    private final float aspect;

    Camera(float aspect) {
        this.aspect = aspect;
    }

    public TrackingState getTrackingState() { return TrackingState.TRACKING; }

    public TrackingFailureReason getTrackingFailureReason() { return TrackingFailureReason.NONE; }

    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        Matrix.perspectiveM(dest, offset, 60f, aspect, near, far);
    }

    public void getViewMatrix(float[] dest, int offset) {
        Matrix.setIdentityM(dest, offset);
    }

    public Pose getDisplayOrientedPose() {
        return new Pose(new float[3], new float[]{0, 0, 0, 1});
    }
}
