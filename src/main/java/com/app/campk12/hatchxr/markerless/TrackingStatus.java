/*
 * Holds the scan and placement state of the AR screen and turns camera tracking into a status text
 * and a ScanStage published through LiveData. updateWithFrame is the per-frame entry point. It
 * returns false while tracking is disabled; otherwise it refreshes the hint from the camera's
 * tracking state and returns true only when resumed and the frame's timestamp is new. The flag
 * setters mark the UI dirty only when a value actually changes. The hint methods use postValue, so
 * they can be called off the main thread.
 */
package com.app.campk12.hatchxr.markerless;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.TrackingFailureReason;
import com.google.ar.core.TrackingState;

public class TrackingStatus {
    private boolean surfaceDetected, projectPlaced;
    /**
     * Starts true so the first UI pass runs. The setters set it on change and setState sets it
     * always, and nothing in this class clears it.
     */
    private boolean uiDirty = true;
    private boolean trackingEnabled = false, muted;
    /**
     * Volatile so that a write from a lifecycle callback is seen by a reader on another thread.
     */
    private volatile boolean resumed;
    private boolean planeFindingEnabled = true;
    private ScanStage state;
    private String statusText = "Tracking environment...";
    /**
     * Starts at 0, so the first frame with a nonzero timestamp counts as new.
     */
    private long lastTimestamp;
    /**
     * The activity writes it with setValue on the UI thread, while this class uses postValue.
     */
    public MutableLiveData<ScanStage> stateLiveData = new MutableLiveData<>();

    /**
     * When tracking is lost, the status text becomes the failure reason plus the rescan suffix,
     * and false skips the surface hint.
     */
    private boolean handleCameraState(Camera camera) {
        if (camera.getTrackingState() != TrackingState.TRACKING) {
            setStatusText(describeTrackingFailure(camera.getTrackingFailureReason()));
            showRescanHint();
            return false;
        }
        return true;
    }

    /**
     * The camera state is handled before the resumed check. Because of short-circuiting,
     * hasNewFrame, and with it the lastTimestamp update, runs only while resumed.
     */
    public boolean updateWithFrame(Frame frame) {
        if (!trackingEnabled) {
            return false;
        }

        if (handleCameraState(frame.getCamera())) {
            updateSurfaceHint();
        }
        if (!resumed || !hasNewFrame(frame)) {
            return false;
        }
        return true;
    }

    public void onTrackingPaused(boolean rescan) {
    }

    public String getStatusText() {
        return statusText;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public boolean isUiDirty() {
        return uiDirty;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        // Changing false to true sets the dirty flag; setting true again leaves it as it was.
        uiDirty |= this.trackingEnabled != trackingEnabled;
        this.trackingEnabled = trackingEnabled;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setSurfaceDetected(boolean surfaceDetected) {
        uiDirty |= this.surfaceDetected != surfaceDetected;
        this.surfaceDetected = surfaceDetected;
    }

    public void setProjectPlaced(boolean projectPlaced) {
        uiDirty |= this.projectPlaced != projectPlaced;
        this.projectPlaced = projectPlaced;
    }

    public void setPlaneFindingEnabled(boolean planeFindingEnabled) {
        uiDirty |= this.planeFindingEnabled != planeFindingEnabled;
        this.planeFindingEnabled = planeFindingEnabled;
    }

    public boolean isPlaneFindingEnabled() {
        return planeFindingEnabled;
    }

    public boolean isProjectPlaced() {
        return projectPlaced;
    }

    /**
     * True for any timestamp that differs from the last one, older ones included. Two calls at
     * 1000 give true and then false.
     */
    public boolean hasNewFrame(Frame frame) {
        long timestamp = frame.getTimestamp();
        if (timestamp - lastTimestamp != 0) {
            lastTimestamp = timestamp;
            return true;
        }
        return false;
    }

    public void showRescanHint() {
        if (!trackingEnabled) {
            return;
        }
        // The suffix is appended to the text just set by handleCameraState, so it appears once per
        // failing frame.
        statusText += "\n\nOR";
        if (!projectPlaced) {
            // The stage is posted only when it differs from the current value: RESCAN before the
            // project is placed and FORCE_RESCAN after.
            if (stateLiveData.getValue() != ScanStage.RESCAN) {
                stateLiveData.postValue(ScanStage.RESCAN);
            }
        } else {
            if (stateLiveData.getValue() != ScanStage.FORCE_RESCAN) {
                stateLiveData.postValue(ScanStage.FORCE_RESCAN);
            }
        }
    }

    public void updateSurfaceHint() {
        // Not placed and no surface gives FINDING_SURFACE, a surface without placement gives
        // SURFACE_DETECTED, and placed gives PROJECT_LOADED with empty text. The stage is posted
        // on every call, even when unchanged.
        if (!projectPlaced && !surfaceDetected) {
            statusText = "Move your device around to detect the horizontal surface.";
            stateLiveData.postValue(ScanStage.FINDING_SURFACE);
        } else {
            if (!projectPlaced) {
                statusText = "Pinch, Rotate, Pan to adjust the board.";
                stateLiveData.postValue(ScanStage.SURFACE_DETECTED);
            } else {
                statusText = "";
                stateLiveData.postValue(ScanStage.PROJECT_LOADED);
            }
        }
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setState(ScanStage newState) {
        if (state != newState) {
            state = newState;
        }
        // Marks the UI dirty even when the state is unchanged.
        uiDirty = true;
    }

    public static String describeTrackingFailure(TrackingFailureReason reason) {
        String statusString;
        // BAD_STATE is also logged. The default case covers every reason not listed, including
        // NONE.
        switch (reason) {
            case BAD_STATE:
                Log.d("ProjectState", "evaluateFailure: BAD_STATE -internal state error, session restart required.");
                statusString =
                        "Internal Error. Please restart the app.";
                break;
            case INSUFFICIENT_LIGHT:
                statusString =
                        "Unable to track environment, Please move to a place with enough lighting.";
                break;
            case EXCESSIVE_MOTION:
                statusString =
                        "Please move the device slowly to find surface.";
                break;
            case INSUFFICIENT_FEATURES:
                statusString =
                        "Unable to track environment, please move to a different place.";
                break;
            default:
                statusString =
                        "Move the device around to detect the horizontal surface.";
                break;
        }
        return statusString;
    }
}
