/*
 * Project screen built on ArBaseActivity. It loads the project page, then each frame sends the
 * camera image as a Base64 JPEG, with camera and hit-test JSON, to window.bridge.updateFrame.
 * Stage changes from the TrackingStatus LiveData decide which views are visible, whether gestures
 * are enabled and whether the page's sounds play. While tracking is off, scroll points from the
 * gesture handler move the game board over detected planes, and a finished gesture marks the
 * project placed and sends a tap. Rescan asks the page to rescan, then half a second later resets
 * the tracking flags, gestures and zoom.
 */
package com.app.campk12.hatchxr.markerlesslite;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;

import com.app.campk12.hatchxr.markerless.ScanStage;
import com.google.ar.core.Frame;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.json.JSONException;

public class MarkerLessARActivity extends ArBaseActivity {

    /**
     * True only between a playSounds call and the next pause or rescan. It keeps pauseSounds from
     * scripting the page when nothing is playing.
     */
    private boolean soundsPlaying;

    /**
     * Runs on the GL thread, so page calls go through runScript. Scroll array entries 0 and 1,
     * then 2 and 3, are hit-tested as two separate points against planes.
     */
    private void updateBoardPosition(Frame frame) {
        float[] scrollPoints = gestureHandler.getScrollPoints();
        if (scrollPoints != null) {
            String initialOffset = ArFrameUtils.translationToJson(ArFrameUtils.hitTestPlaneMatrix(frame, scrollPoints[0], scrollPoints[1]));
            // The first point that lands on a plane is sent once as the initial offset. Plane
            // finding then stays off until getScrollPoints returns null again.
            if (state.isPlaneFindingEnabled() && initialOffset != null) {
                runScript("window.bridge.setInitialMoveOffset(" + initialOffset + ")");
                state.setPlaneFindingEnabled(false);
            }
            String moveOffset = ArFrameUtils.translationToJson(ArFrameUtils.hitTestPlaneMatrix(frame, scrollPoints[2], scrollPoints[3]));
            if (moveOffset != null) {
                runScript("window.bridge.moveGameBoardTo(" + moveOffset + ")");
            }
        } else {
            state.setPlaneFindingEnabled(true);
        }
    }

    private void pauseSounds() {
        if (!soundsPlaying) {
            return;
        }
        binding.webView.evaluateJavascript("window.bridge.pauseSounds()", null);
        soundsPlaying = false;
    }

    private void playSounds() {
        binding.webView.evaluateJavascript("window.bridge.playSounds()", null);
        soundsPlaying = true;
    }

    private void resetTracking() {
        // The null checks cover the delayed call from rescan arriving after onDestroy has cleared
        // gestureHandler.
        if (state != null) {
            state.setProjectPlaced(false);
            state.setSurfaceDetected(false);
            state.setPlaneFindingEnabled(true);
        }
        if (gestureHandler != null) {
            gestureHandler.reset();
        }
    }

    @Override
    public void onGestureFinished() {
        // Placement is recorded before the tap, so a later PROJECT_LOADED stage sees the project
        // as placed and starts sounds.
        state.setProjectPlaced(true);
        binding.webView.evaluateJavascript("window.bridge.tap()", null);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // state is created in super.onCreate, so observing must come after it. The observer is
        // removed in the base onDestroy.
        state.stateLiveData.observe(this, this::onArStateChanged);
        binding.retryText.setOnClickListener((view) -> {
            // Retry reruns the offline check, so it loads the page only once connectivity is back.
            loadProject();
        });
        loadProject();

    }

    @Override
    protected void onStop() {
        state.setResumed(false);
        // Sounds stop whenever the activity leaves the screen. The resumed flag is cleared first,
        // so stage changes are ignored while stopped.
        pauseSounds();
        super.onStop();
    }

    @Override
    protected void rescan() {
        binding.webView.evaluateJavascript("window.bridge.rescan()", null);
        // Cleared directly, so the next PROJECT_LOADED stage starts sounds again.
        soundsPlaying = false;
        // The reset waits 500 ms after the page's rescan call. The handler posts to the looper of
        // the thread that calls rescan.
        new Handler().postDelayed(() -> {
            resetTracking();
            zoom = 1.0f;
        }, 500);
    }

    public void onArStateChanged(ScanStage scanState) {
        // The stage is stored even while not resumed, but views change only when resumed.
        state.setState(scanState);
        if (!state.isResumed()) {
            return;
        }
        switch (scanState) {
            case WEB_LOADING:
                setOverlayVisibility(View.VISIBLE, View.GONE);
                binding.webView.setVisibility(View.GONE);
                binding.zoomView.setVisibility(View.GONE);
                gestureHandler.disable();
                break;
            case FINDING_SURFACE:
                setOverlayVisibility(View.VISIBLE, View.GONE);
                binding.webView.setVisibility(View.VISIBLE);
                binding.zoomView.setVisibility(View.GONE);
                overlay.hideLoading();
                gestureHandler.disable();
                pauseSounds();
                break;
            case SURFACE_DETECTED:
                // The hint text is set only when the gesture frame is dirty. setOverlayVisibility
                // then shows whatever status text the state holds.
                if (gestureHandler.isFrameDirty()) {
                    state.setStatusText("Pinch, Rotate, Pan to adjust the board or tap on the detected surface to place your Hatch project.");
                }
                setOverlayVisibility(View.VISIBLE, View.GONE);
                binding.webView.setVisibility(View.VISIBLE);
                binding.zoomView.setVisibility(View.GONE);
                overlay.hideLoading();
                gestureHandler.enable();
                pauseSounds();
                break;
            case PROJECT_LOADED:
                setOverlayVisibility(View.GONE, View.GONE);
                binding.zoomView.setVisibility(View.VISIBLE);
                // When sounds are already playing, nothing changes here. When the project is not
                // placed, the page is shown without sound.
                if (!soundsPlaying) {
                    if (state.isProjectPlaced()) {
                        playSounds();
                        binding.webView.setVisibility(View.VISIBLE);
                    } else {
                        binding.webView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case RESCAN:
            case FORCE_RESCAN:
                // The rescan button is shown only for these stages. rescan then schedules
                // resetTracking.
                setOverlayVisibility(View.VISIBLE, View.VISIBLE);
                binding.webView.setVisibility(View.VISIBLE);
                binding.zoomView.setVisibility(View.GONE);
                rescan();
                pauseSounds();
                break;
        }
    }

    @Override
    public void onScaleChanged(float scale) {
        binding.webView.evaluateJavascript("window.bridge.rotateGameBoardTo(" + scale + ")", null);
    }

    private void setOverlayVisibility(int overlayVisibility, int rescanVisibility) {
        binding.arStateText.setText(state.getStatusText());
        binding.stateView.setVisibility(overlayVisibility);
        binding.rescanButton.setVisibility(rescanVisibility);
    }

    @Override
    protected void onFrameUpdate(Frame frame) throws JSONException {
        if (state.updateWithFrame(frame)) {
            // Stored in the base field so the finally in onDrawFrame closes it even when encoding
            // or sending throws.
            cameraImage = frame.acquireCameraImage();
            String b64Image = encodeImageToBase64(cameraImage);
            sendFrameUpdate(frame, b64Image);
            if (!state.isTrackingEnabled()) {
                updateBoardPosition(frame);
            }
        }
    }

    public String encodeImageToBase64(Image image) {
        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
        ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();
        // NV21 layout: Y plane followed by V before U
        ByteBuffer nv21 = ByteBuffer.allocate(imageWidth * imageHeight * 2);
        nv21.put(yBuffer);
        nv21.put(vBuffer);
        nv21.put(uBuffer);
        // The image is closed as soon as its bytes are copied.
        image.close();
        YuvImage yuvImage = new YuvImage(nv21.array(), ImageFormat.NV21, imageWidth, imageHeight, null);
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // Crop the camera image vertically to the web view's aspect ratio
        int viewWidth = binding.webView.getWidth();
        int viewHeight = binding.webView.getHeight();
        // For a 1080 x 2340 web view and a 640 x 480 image, newHeight is 1080 * 640 / 2340 = 295
        // by integer division. y is (480 - 295) / 2 = 92, so the crop keeps rows 92 to 388.
        int newHeight = viewWidth * imageWidth / viewHeight;
        int y = (imageHeight - newHeight) / 2;

        Rect imgRect = new Rect(0, y, imageWidth, imageHeight - y);
        // JPEG quality is 80. Base64.DEFAULT inserts line breaks, which the page receives escaped
        // inside the JSON string.
        yuvImage.compressToJpeg(imgRect, 80, output);
        byte[] imgData = output.toByteArray();
        return Base64.encodeToString(imgData, Base64.DEFAULT);
    }

    private void sendFrameUpdate(Frame frame, String b64Image) throws JSONException {
        // The GL view's pivot, by default its centre, is the hit-test point, and zoom is sent with
        // every frame.
        runScript("window.bridge.updateFrame(" + ArFrameUtils.buildFrameJson(frame, state, gestureHandler.isFrameDirty(), binding.glSurfaceView.getPivotX(), binding.glSurfaceView.getPivotY(), zoom, b64Image).toString() + ")");
    }


    @Override
    public void onRotationChanged(float rotation) {
        binding.webView.evaluateJavascript("window.bridge.scaleGameBoardTo(" + rotation + ")", null);
    }

}
