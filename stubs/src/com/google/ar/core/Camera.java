/*
 * Stand-in for ARCore (com.google.ar.core), a device service that cannot be had here: only the
 * members the app calls, enough for the markerless screens to run.
 */
package com.google.ar.core;

import android.opengl.Matrix;

/**
 * A camera standing at the origin, looking along -z pitched PITCH_DEGREES down at the floor, with a
 * 60 degree vertical field of view.
 */
public class Camera {
    static final float PITCH_DEGREES = 20;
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
        Matrix.setRotateM(dest, offset, PITCH_DEGREES, 1, 0, 0);
    }

    public Pose getDisplayOrientedPose() {
        double half = Math.toRadians(-PITCH_DEGREES) / 2;
        return new Pose(new float[3], new float[]{(float) Math.sin(half), 0, 0, (float) Math.cos(half)});
    }
}
