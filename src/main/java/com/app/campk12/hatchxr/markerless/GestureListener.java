/*
 * Callback contract for a rotation angle, a scale factor and gesture completion.
 */
package com.app.campk12.hatchxr.markerless;

public interface GestureListener {
    void onRotationChanged(float angle);

    void onScaleChanged(float scaleFactor);

    void onGestureFinished();
}
