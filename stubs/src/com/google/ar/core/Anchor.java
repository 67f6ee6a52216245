/*
 * Stand-in for ARCore (com.google.ar.core), a device service that cannot be had here: only the
 * members the app calls, enough for the markerless screens to run.
 */
package com.google.ar.core;

/**
 * A fixed pose in the world, attached to a trackable.
 */
public class Anchor {
    Anchor() {
    }
}
