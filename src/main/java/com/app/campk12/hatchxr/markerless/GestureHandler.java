/*
 * Turns touches on a view into board adjustments. Pinch scale and two-finger rotation go straight
 * to the owner, a one-finger drag is stored for the frame loop, and a tap ends the adjustment
 * phase. While enabled, onTouch feeds each event to the scale, gesture and rotation detectors;
 * reset restores neutral values and re-enables. The drag is kept in scrollPoints, which the frame
 * thread polls through getScrollPoints, and any scale or rotation clears it. frameDirty records
 * that some gesture happened and stays set until reset.
 */
package com.app.campk12.hatchxr.markerless;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class GestureHandler implements View.OnTouchListener, TwoFingerRotationDetector.RotationListener {
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final TwoFingerRotationDetector rotationDetector;
    /**
     * When true, onScroll ignores drags; reset clears it.
     */
    public boolean scrollLocked;
    /**
     * Index 0-1 hold the drag start and 2-3 the latest point; the other entries are unused. It is
     * volatile because the frame thread reads it.
     */
    private volatile float[] scrollPoints;
    /**
     * Cumulative rotation, in degrees, already reported to the owner.
     */
    private float rotationOffset = 0;
    private float scaleFactor = 1;
    private boolean frameDirty;
    /**
     * Starts false, so touches are ignored until enable or reset runs.
     */
    private boolean enabled = false;
    private GestureListener owner;

    public GestureHandler(GestureListener gestureListener) {
        owner = gestureListener;
        // The listener is cast to Context, so it must also be a Context such as an Activity;
        // otherwise construction throws ClassCastException.
        gestureDetector = new GestureDetector((Context) gestureListener, createScrollListener());
        scaleDetector = new ScaleGestureDetector((Context) gestureListener, createScaleListener());
        rotationDetector = new TwoFingerRotationDetector(this, this);
        // Quick scale (double-tap then drag) is off, so only two-finger pinches scale.
        scaleDetector.setQuickScaleEnabled(false);
    }

    private ScaleGestureDetector.SimpleOnScaleGestureListener createScaleListener() {
        return new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous scale event, and it is passed on
                // as is rather than accumulated.
                scaleFactor = detector.getScaleFactor();
                owner.onScaleChanged(scaleFactor);
                scrollPoints = null;
                frameDirty = true;
                return true;
            }
        };
    }

    private GestureDetector.SimpleOnGestureListener createScrollListener() {
        return new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // A tap ends adjustment: the owner is told the project is placed, and the handler
                // disables itself until enable or reset.
                owner.onGestureFinished();
                enabled = false;
                frameDirty = true;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent before, MotionEvent after, float distanceX, float distanceY) {
                if (scrollLocked) return false;
                // The start point is recorded once per drag; later scroll events only move the end
                // point.
                if (scrollPoints == null) {
                    // Filled before it is published, as the frame thread reads it.
                    float[] points = new float[16];
                    points[0] = before.getX();
                    points[1] = before.getY();
                    points[2] = after.getX();
                    points[3] = after.getY();
                    scrollPoints = points;
                }
                scrollPoints[2] = after.getX();
                scrollPoints[3] = after.getY();
                frameDirty = true;
                return true;
            }
        };
    }

    public boolean isFrameDirty() {
        return frameDirty;
    }

    /**
     * frameDirty is cleared here, which lets the activity's hit tests run again.
     */
    public void reset() {
        scrollPoints = null;
        rotationOffset = 0;
        scaleFactor = 1;
        scrollLocked = false;
        frameDirty = false;
        enabled = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (enabled) {
            // On ACTION_UP, rotation, scale and the drag are cleared before the detectors
            // see the event, so the next gesture starts from neutral values.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                rotationOffset = 0;
                scaleFactor = 1;
                scrollPoints = null;
            }
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            rotationDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }

    public float[] getScrollPoints() {
        return scrollPoints;
    }

    public void enable(){
        enabled = true;
    }

    public void disable(){
        enabled = false;
    }

    @Override
    public void onRotate(float degrees) {
        // Ignore rotations within ±3 degrees
        if (degrees < -3 || degrees > 3) {
            float deltaRadians = (float) Math.toRadians(degrees - rotationOffset);
            owner.onRotationChanged(-deltaRadians);
            scrollPoints = null;
            // This amounts to rotationOffset = degrees.
            rotationOffset += degrees - rotationOffset;
        }
    }
}
