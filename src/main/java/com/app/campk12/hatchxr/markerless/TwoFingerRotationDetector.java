/*
 * Tracks two pointers and turns their relative rotation into a signed angle in degrees, sent to a
 * RotationListener on every move. The first finger down becomes primary, and the second finger
 * records the start positions of both. Each ACTION_MOVE compares the current line between the two
 * fingers with that start line, so the angle is measured from where the second finger landed and
 * not from the previous move. While rotating it sets the shared GestureHandler's scrollLocked
 * flag, which is cleared on the final up or on cancel.
 */
package com.app.campk12.hatchxr.markerless;

import android.view.MotionEvent;

public class TwoFingerRotationDetector {
    /**
     * Holds the last computed angle and is never reset.
     */
    private float rotationAngle;
    private int primaryPointerId;
    private int secondaryPointerId;
    private float primaryStartX, primaryStartY;
    private float secondaryStartX, secondaryStartY;
    private RotationListener listener;
    private GestureHandler gestureHandler;

    public TwoFingerRotationDetector(RotationListener listener, GestureHandler gestureHandler) {
        this.listener = listener;
        this.gestureHandler = gestureHandler;
        // Both ids start invalid, so moves are ignored until two fingers are down.
        primaryPointerId = MotionEvent.INVALID_POINTER_ID;
        secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
    }

    /**
     * A pointer id that no longer resolves makes findPointerIndex return -1, and getX then throws.
     * Every exception here gives false; all other events return true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    primaryPointerId = event.getPointerId(event.getActionIndex());
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A third finger replaces the secondary one and restarts the measurement from
                    // the current positions.
                    secondaryPointerId = event.getPointerId(event.getActionIndex());

                    // Store the initial touch positions of both fingers
                    primaryStartX = event.getX(event.findPointerIndex(primaryPointerId));
                    primaryStartY = event.getY(event.findPointerIndex(primaryPointerId));
                    secondaryStartX = event.getX(event.findPointerIndex(secondaryPointerId));
                    secondaryStartY = event.getY(event.findPointerIndex(secondaryPointerId));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Extract the current touch positions of both fingers
                    if (primaryPointerId != MotionEvent.INVALID_POINTER_ID && secondaryPointerId != MotionEvent.INVALID_POINTER_ID) {
                        float primaryCurrentX = event.getX(event.findPointerIndex(primaryPointerId));
                        float primaryCurrentY = event.getY(event.findPointerIndex(primaryPointerId));
                        float secondaryCurrentX = event.getX(event.findPointerIndex(secondaryPointerId));
                        float secondaryCurrentY = event.getY(event.findPointerIndex(secondaryPointerId));

                        // Calculate the rotation angle between the start and current touch positions
                        rotationAngle = angleDifference(secondaryStartX, secondaryStartY, primaryStartX, primaryStartY,
                                secondaryCurrentX, secondaryCurrentY, primaryCurrentX, primaryCurrentY);

                        // Notify the listener with the calculated rotation angle
                        if (listener != null) {
                            // Scroll is locked only while a listener exists to receive the angle.
                            gestureHandler.scrollLocked = true;
                            listener.onRotate(rotationAngle);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The finger left down becomes the primary one.
                    if (event.getPointerId(event.getActionIndex()) == primaryPointerId) primaryPointerId = secondaryPointerId;
                    secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_UP:
                    // The secondary id was already cleared by the preceding pointer-up, so only
                    // the primary needs resetting.
                    gestureHandler.scrollLocked = false;
                    primaryPointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    gestureHandler.scrollLocked = false;
                    primaryPointerId = MotionEvent.INVALID_POINTER_ID;
                    secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
            }
        } catch (Exception e) {

            return false;
        }
        return true;
    }

    // Signed angle in degrees, within [-180, 180], between the start line (A to B) and the current line (A to B)
    private float angleDifference(float startAX, float startAY, float startBX, float startBY, float currentAX, float currentAY, float currentBX, float currentBY) {
        // The remainder keeps the sign, so the raw value lies in (-360, 360) before folding.
        // Example: a start line at 170 degrees and a current line at -170 give 340, which folds to
        // -20. Start A(10,0), B(0,0) and current A(0,10), B(0,0) give 0 - 90 = -90.
        float angleInDegrees = (float) Math.toDegrees((float) Math.atan2(startAY - startBY, startAX - startBX)
                - (float) Math.atan2(currentAY - currentBY, currentAX - currentBX)) % 360;

        if (angleInDegrees < -180) angleInDegrees += 360;
        if (angleInDegrees > 180) angleInDegrees -= 360;

        return angleInDegrees;
    }

    /**
     * Receives the angle in degrees from the start line, in the range -180 to 180.
     */
    public interface RotationListener {
        void onRotate(float angle);
    }
}
