/*
 * Stand-in for ARCore (com.google.ar.core), a device service that cannot be had here: only the
 * members the app calls, enough for the markerless screens to run.
 */
package com.google.ar.core;

import android.content.Context;
import android.util.Size;

import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.ArrayList;
import java.util.List;

/**
 * A session whose camera always tracks and sees one horizontal plane, 1 m below the camera.
 */
public class Session {
    private static final CameraConfig[] CAMERA_CONFIGS = {
            new CameraConfig(new Size(1920, 1080), CameraConfig.TargetFps.TARGET_FPS_30),
            new CameraConfig(new Size(640, 480), CameraConfig.TargetFps.TARGET_FPS_30),
            new CameraConfig(new Size(1280, 720), CameraConfig.TargetFps.TARGET_FPS_30),
    };
    private final Plane floor = new Plane(new Pose(new float[]{0, -1, -2}, new float[]{0, 0, 0, 1}), 4, 4);
    private CameraConfig cameraConfig = CAMERA_CONFIGS[0];
    private int viewWidth = 1, viewHeight = 1;
    private long timestamp;

    public Session(Context context) throws UnavailableArcoreNotInstalledException, UnavailableApkTooOldException,
            UnavailableSdkTooOldException, UnavailableDeviceNotCompatibleException {
        if (ArCoreApk.getInstance().checkAvailability(context) != ArCoreApk.Availability.SUPPORTED_INSTALLED) {
            throw new UnavailableArcoreNotInstalledException();
        }
    }

    /**
     * Ignores the config, unlike ARCore, which applies it to the session.
     */
    public void configure(Config config) {
    }

    public List<CameraConfig> getSupportedCameraConfigs(CameraConfigFilter filter) {
        List<CameraConfig> configs = new ArrayList<>();
        for (CameraConfig config : CAMERA_CONFIGS) {
            if (filter.accepts(config)) configs.add(config);
        }
        return configs;
    }

    public void setCameraConfig(CameraConfig config) {
        cameraConfig = config;
    }

    /**
     * Ignores rotation, unlike ARCore, which uses it to orient the camera image and projection.
     */
    public void setDisplayGeometry(int rotation, int widthPx, int heightPx) {
        viewWidth = widthPx;
        viewHeight = heightPx;
    }

    /**
     * Writes no camera image into the texture, unlike ARCore, which streams frames into it.
     */
    public void setCameraTextureName(int textureId) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void close() {
    }

    /**
     * Each update captures a new camera image.
     */
    public Frame update() {
        timestamp += 33_333_333L;
        return new Frame(timestamp, floor, viewWidth, viewHeight, cameraConfig.getImageSize());
    }
}
