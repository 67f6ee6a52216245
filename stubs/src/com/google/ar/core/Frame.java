/*
 * Stand-in for ARCore (com.google.ar.core), a device service that cannot be had here: only the
 * members the app calls, enough for the markerless screens to run.
 */
package com.google.ar.core;

import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Size;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Frame {
    private static final float TAN_HALF_FOV = (float) Math.tan(Math.toRadians(30));
    private final long timestamp;
    private final Plane floor;
    private final int viewWidth, viewHeight;
    private final Size imageSize;
    private final Camera camera;

    Frame(long timestamp, Plane floor, int viewWidth, int viewHeight, Size imageSize) {
        this.timestamp = timestamp;
        this.floor = floor;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.imageSize = imageSize;
        this.camera = new Camera((float) viewWidth / viewHeight);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Casts the ray through the view pixel (x, y), turned by the camera's pitch, onto the floor
     * plane's height: a point below the horizon hits it, a point above hits nothing.
     */
    public List<HitResult> hitTest(float x, float y) {
        List<HitResult> hits = new ArrayList<>();
        double pitch = Math.toRadians(Camera.PITCH_DEGREES);
        float viewX = (2 * x / viewWidth - 1) * TAN_HALF_FOV * viewWidth / viewHeight;
        float viewY = (1 - 2 * y / viewHeight) * TAN_HALF_FOV;
        float dirY = (float) (viewY * Math.cos(pitch) - Math.sin(pitch));
        float dirZ = (float) (-viewY * Math.sin(pitch) - Math.cos(pitch));
        // ARCore tests the ray against every tracked trackable and sorts hits by distance; here
        // only the one floor plane can be hit.
        if (dirY < 0) {
            float distance = floor.getCenterPose().ty() / dirY;
            Pose pose = new Pose(new float[]{viewX * distance, floor.getCenterPose().ty(), dirZ * distance},
                    new float[]{0, 0, 0, 1});
            hits.add(new HitResult(floor, pose));
        }
        return hits;
    }

    /**
     * A YUV_420_888 image of the camera config's size: a brightness ramp, no colour.
     */
    public Image acquireCameraImage() {
        // ARCore returns the captured camera image and can throw NotYetAvailableException; this
        // always builds a fresh synthetic one.
        return new CameraImage(imageSize.getWidth(), imageSize.getHeight(), timestamp);
    }

    private static class CameraImage extends Image {
        private final int width, height;
        private final long time;
        private final Image.Plane[] planes;

        CameraImage(int width, int height, long time) {
            this.width = width;
            this.height = height;
            this.time = time;
            byte[] luma = new byte[width * height];
            for (int i = 0; i < luma.length; i++) luma[i] = (byte) (i % width * 255 / width);
            byte[] chroma = new byte[width * height / 4];
            java.util.Arrays.fill(chroma, (byte) 128);
            planes = new Image.Plane[]{new BufferPlane(luma, width, 1), new BufferPlane(chroma, width / 2, 1),
                    new BufferPlane(chroma.clone(), width / 2, 1)};
        }

        @Override public int getFormat() { return ImageFormat.YUV_420_888; }

        @Override public int getWidth() { return width; }

        @Override public int getHeight() { return height; }

        @Override public long getTimestamp() { return time; }

        @Override public int getTransform() { return 0; }

        @Override public int getScalingMode() { return 0; }

        @Override public Image.Plane[] getPlanes() { return planes; }

        @Override public void close() { }
    }

    private static class BufferPlane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride, pixelStride;

        BufferPlane(byte[] data, int rowStride, int pixelStride) {
            this.buffer = ByteBuffer.wrap(data);
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override public int getRowStride() { return rowStride; }

        @Override public int getPixelStride() { return pixelStride; }

        @Override public ByteBuffer getBuffer() { return buffer; }
    }
}
