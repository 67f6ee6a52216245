/*
 * Drives the markerless AR screen. Each frame the tracking status accepts is encoded as JPEG and
 * sent with camera and hit-test data to the web view's bridge. Before placement, drag points are
 * hit-tested onto planes to move the board. Stage changes from the tracking status's live data
 * switch visible controls, gesture input and sound. The soundsPlaying flag gates play and pause
 * calls to the bridge.
 */
package com.app.campk12.hatchxr.markerless;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.app.campk12.hatchxr.HatchApplication;
import com.app.campk12.hatchxr.R;
import com.google.ar.core.Frame;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkerLessARActivity extends MarkerlessArActivity {
    /**
     * True only after playSounds ran. pauseSounds sends a pause only while it is true, so
     * repeated calls send one pause.
     */
    private boolean soundsPlaying;

    /**
     * Toggles mute. The flag is flipped after the call, so each tap alternates.
     */
    private void toggleMute() {
        // The bridge call is chosen from the flag before it flips: when muted, unmute is sent and
        // the flag becomes false.
        if (trackingStatus.isMuted()) {
            unmuteSounds();
        } else {
            muteSounds();
        }
        trackingStatus.setMuted(!trackingStatus.isMuted());
    }

    private void pauseSounds() {
        if (!soundsPlaying) return;
        binding.webView.evaluateJavascript("window.bridge.pauseSounds()", null);
        soundsPlaying = false;
    }

    private void playSounds() {
        binding.webView.evaluateJavascript("window.bridge.playSounds()", null);
        soundsPlaying = true;
        // The saved mute setting is re-applied after play starts, so the web audio and the volume
        // icon match the flag.
        if (trackingStatus.isMuted()) {
            muteSounds();
        } else {
            unmuteSounds();
        }
    }

    private void resetScanState() {
        if (trackingStatus != null) {
            trackingStatus.setProjectPlaced(false);
            trackingStatus.onTrackingPaused(false);
            trackingStatus.setPlaneFindingEnabled(true);
        }
        if (gestureHandler != null) {
            gestureHandler.reset();
        }
    }

    /**
     * Returns true when offline and shows the no-connectivity layout in place of the camera view
     * and status text.
     */
    private boolean updateOfflineState() {
        boolean offline = !HatchApplication.isConnected();
        binding.noConnectivityLayout.setVisibility(offline ? View.VISIBLE : View.GONE);
        binding.glSurfaceView.setVisibility(offline ? View.GONE : View.VISIBLE);
        binding.arStateText.setVisibility(offline ? View.GONE : View.VISIBLE);
        return offline;
    }

    private void muteSounds() {
        binding.webView.evaluateJavascript("window.bridge.muteSounds()", null);
        binding.volumeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_white, null));
    }

    private void unmuteSounds() {
        binding.webView.evaluateJavascript("window.bridge.unmuteSounds()", null);
        binding.volumeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_volune_on_white, null));
    }

    @Override
    public void onGestureFinished() {
        // Marking the project placed stops processFrame from applying drag offsets.
        trackingStatus.setProjectPlaced(true);
        binding.webView.evaluateJavascript("window.bridge.tap()", null);
    }

    @Override
    protected void loadProject() {
        // When offline, loading stops here; the retry text calls loadProject again.
        if (updateOfflineState()) return;
        super.loadProject();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.hard_rescan) {
            // Pausing must come before onRescan, which clears soundsPlaying; in the other order
            // pauseSounds would return early and send nothing.
            pauseSounds();
            onRescan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LiveData delivers stage changes on the main thread, and only while this activity is at
        // least started.
        trackingStatus.stateLiveData.observe(this, this::onStageChanged);
        binding.retryText.setOnClickListener(view -> loadProject());
        binding.volumeButton.setOnClickListener(view -> toggleMute());
        Intent intent = getIntent();
        if (intent != null) {
            String displayName = intent.getStringExtra("projectDisplayName");
            if (!TextUtils.isEmpty(displayName)) {
                SpannableString loadingMessage = new SpannableString("Loading Project " + displayName);
                // The bold span runs from index 15, the space after "Project", to the end. For
                // example, in "Loading Project Cube" the span covers " Cube".
                loadingMessage.setSpan(new StyleSpan(Typeface.BOLD), 15, loadingMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // bold
                binding.loadingText.setText(loadingMessage, TextView.BufferType.SPANNABLE);
            }
        }
        loadProject();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.webView.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        // With resumed cleared, a later PROJECT_LOADED only shows the web view. playSounds does not
        // run until resumed is set again.
        trackingStatus.setResumed(false);
        pauseSounds();
        binding.webView.setVisibility(View.GONE);
        super.onStop();
    }

    @Override
    protected void onRescan() {
        binding.webView.evaluateJavascript("window.bridge.rescan()", null);
        // soundsPlaying is cleared without a pause call, so the next PROJECT_LOADED plays sounds
        // again.
        soundsPlaying = false;
        // After 500 ms the scan state and zoom are reset. Handler() binds to the calling thread's
        // looper.
        new Handler().postDelayed(() -> {
            resetScanState();
            zoomFactor = 1.0f;
        }, 500);
    }

    private void applyHitTestOffsets(Frame frame) {
        // The field is read once into a local, because the gesture side can null it between reads.
        float[] scrollPoints = gestureHandler.getScrollPoints();
        // With no active drag, plane finding is turned back on, so the next drag sends a fresh
        // initial offset.
        if (scrollPoints == null) {
            trackingStatus.setPlaneFindingEnabled(true);
        } else {
            String initialOffset = ArJsonUtils.toJsonPosition(ArJsonUtils.hitTestPlane(frame, scrollPoints[0], scrollPoints[1]));
            // The initial offset is sent once per drag: plane finding then stays off until
            // scrollPoints goes null.
            if (trackingStatus.isPlaneFindingEnabled() && initialOffset != null) {
                evaluateScript("window.bridge.setInitialMoveOffset(" + initialOffset + ")");
                trackingStatus.setPlaneFindingEnabled(false);
            }
            // The latest drag point is hit-tested each frame; if it misses every plane, the board
            // is not moved this frame.
            String currentOffset = ArJsonUtils.toJsonPosition(ArJsonUtils.hitTestPlane(frame, scrollPoints[2], scrollPoints[3]));
            if (currentOffset != null) {
                evaluateScript("window.bridge.moveGameBoardTo(" + currentOffset + ")");
            }
        }
    }

    public void onStageChanged(ScanStage stage) {
        // The state is always stored, but views change only when the tracking status reports the
        // UI dirty. TRACKING_ENVIRONMENT and TOO_ZOOMED_OUT have no case, so they leave views as
        // they are.
        trackingStatus.setState(stage);
        if (!trackingStatus.isUiDirty()) return;
        switch (stage) {
            case WEB_LOADING:
                updateLabelVisibility(View.VISIBLE, View.GONE);
                binding.webView.setVisibility(View.GONE);
                binding.hardRescanButton.setVisibility(View.GONE);
                binding.volumeButton.setVisibility(View.GONE);
                binding.zoomView.setVisibility(View.GONE);
                gestureHandler.disable();
                break;
            case FINDING_SURFACE:
                updateLabelVisibility(View.VISIBLE, View.GONE);
                binding.webView.setVisibility(View.VISIBLE);
                binding.hardRescanButton.setVisibility(View.GONE);
                binding.volumeButton.setVisibility(View.GONE);
                binding.zoomView.setVisibility(View.GONE);
                binding.hatchLoading.getRoot().setVisibility(View.GONE);
                binding.progressRoot.setVisibility(View.GONE);
                gestureHandler.disable();
                pauseSounds();
                break;
            case SURFACE_DETECTED:
                // The status text is replaced only after a gesture has marked the frame dirty.
                if (gestureHandler.isFrameDirty()) {
                    trackingStatus.setStatusText("Pinch, Rotate, Pan to adjust the board or tap on the detected surface to place your Vantora project.");
                }

                updateLabelVisibility(View.VISIBLE, View.GONE);
                binding.webView.setVisibility(View.VISIBLE);
                binding.hardRescanButton.setVisibility(View.GONE);
                binding.volumeButton.setVisibility(View.GONE);
                binding.zoomView.setVisibility(View.GONE);
                binding.hatchLoading.getRoot().setVisibility(View.GONE);
                binding.progressRoot.setVisibility(View.GONE);
                gestureHandler.enable();
                pauseSounds();
                break;
            case PROJECT_LOADED:
                updateLabelVisibility(View.GONE, View.GONE);
                binding.hardRescanButton.setVisibility(View.VISIBLE);
                binding.volumeButton.setVisibility(View.VISIBLE);
                binding.zoomView.setVisibility(View.VISIBLE);
                // If sounds already play, this stage changes no sound or web view state. Otherwise
                // the web view is shown, and sounds start only when the activity is resumed.
                if (!soundsPlaying) {
                    if (trackingStatus.isResumed()) {
                        playSounds();
                        binding.webView.setVisibility(View.VISIBLE);
                    } else {
                        binding.webView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case RESCAN:
            case FORCE_RESCAN:
                updateLabelVisibility(View.VISIBLE, View.VISIBLE);
                binding.webView.setVisibility(View.VISIBLE);
                binding.hardRescanButton.setVisibility(View.GONE);
                binding.volumeButton.setVisibility(View.GONE);
                binding.zoomView.setVisibility(View.GONE);
                onRescan();
                pauseSounds();
                break;
        }
    }

    @Override
    protected void processFrame(Frame frame) throws JSONException {
        // Only frames that updateWithFrame accepts are encoded and sent.
        if (trackingStatus.updateWithFrame(frame)) {
            // The image is kept in cpuImage, and encodeCameraImage closes it.
            cpuImage = frame.acquireCameraImage();
            sendFrameUpdate(frame, encodeCameraImage(cpuImage));
            if (!trackingStatus.isProjectPlaced()) {
                applyHitTestOffsets(frame);
            }
        }
    }

    /**
     * Copies the three plane buffers, closes the Image as soon as the bytes are out, packs them
     * into a width*height*2 buffer, compresses it to JPEG at quality 80 and returns Base64 text.
     */
    public String encodeCameraImage(Image yuvImage) {
        // Get the three image planes
        ByteBuffer buffer = yuvImage.getPlanes()[0].getBuffer();
        byte[] y = new byte[buffer.remaining()];
        buffer.get(y);

        buffer = yuvImage.getPlanes()[1].getBuffer();
        byte[] u = new byte[buffer.remaining()];
        buffer.get(u);

        buffer = yuvImage.getPlanes()[2].getBuffer();
        byte[] v = new byte[buffer.remaining()];
        buffer.get(v);

        // free up the Image
        yuvImage.close();

        // Pack Y, then V, then U into an NV21 buffer
        ByteBuffer bufferY = ByteBuffer.allocate(imageWidth * imageHeight * 2);
        bufferY.put(y);
        bufferY.put(v);
        bufferY.put(u);
        YuvImage yuvImageOut = new YuvImage(bufferY.array(), ImageFormat.NV21, imageWidth, imageHeight, null);

        // Output the YuvImage as a JPEG
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        yuvImageOut.compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), 80, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    private void sendFrameUpdate(Frame frame, String encodedImage) throws JSONException {
        // The GL surface view's pivot is the hit-test point, which by default is the view's
        // center. Hit testing is off while the gesture handler reports a dirty frame.
        JSONObject frameToSend = ArJsonUtils.buildFrameJson(frame, trackingStatus, gestureHandler.isFrameDirty(), binding.glSurfaceView.getPivotX(), binding.glSurfaceView.getPivotY(), zoomFactor, encodedImage);
        evaluateScript("window.bridge.updateFrame(" + frameToSend.toString() + ")");
    }

    private void updateLabelVisibility(int instructionsVisibility, int surfaceHintVisibility) {
        binding.arStateText.setText(trackingStatus.getStatusText());
        binding.stateView.setVisibility(instructionsVisibility);
        binding.rescanButton.setVisibility(surfaceHintVisibility);
    }

    @Override
    public void onRotationChanged(float value) {
        // The float is put into the script through its default string form.
        binding.webView.evaluateJavascript("window.bridge.rotateGameBoardTo(" + value + ")", null);
    }

    @Override
    public void onScaleChanged(float value) {
        // The value is the per-event scale change from the gesture handler.
        binding.webView.evaluateJavascript("window.bridge.scaleGameBoardTo(" + value + ")", null);
    }
}
