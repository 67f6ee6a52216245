/*
 * Stand-in for ARCore (com.google.ar.core), a device service that cannot be had here: only the
 * members the app calls, enough for the markerless screens to run.
 */
package com.google.ar.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A horizontal rectangle centred on centerPose, extentX wide and extentZ deep.
 */
public class Plane implements Trackable {
    private final Pose centerPose;
    private final float extentX, extentZ;
    private final List<Anchor> anchors = new ArrayList<>();

    Plane(Pose centerPose, float extentX, float extentZ) {
        this.centerPose = centerPose;
        this.extentX = extentX;
        this.extentZ = extentZ;
    }

    public Pose getCenterPose() { return centerPose; }

    public float getExtentX() { return extentX; }

    public float getExtentZ() { return extentZ; }

    public boolean isPoseInPolygon(Pose pose) {
        return Math.abs(pose.tx() - centerPose.tx()) <= extentX / 2
                && Math.abs(pose.tz() - centerPose.tz()) <= extentZ / 2;
    }

    public Anchor createAnchor(Pose pose) {
        Anchor anchor = new Anchor();
        anchors.add(anchor);
        return anchor;
    }

    @Override
    public Collection<Anchor> getAnchors() {
        return new ArrayList<>(anchors);
    }
}
