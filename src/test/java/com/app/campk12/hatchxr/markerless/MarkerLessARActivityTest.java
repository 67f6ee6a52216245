/*
 * Robolectric tests of MarkerLessARActivity, which shows a project page in a WebView over an AR
 * camera view. They cover the camera permission request, the page load and its progress, frames
 * sent to the page once it reports the scene loaded, zoom, touch gestures turned into bridge
 * calls, sound and rescan, the offline view, missing extras, ArJsonUtils hit tests and tracking
 * failure texts. The GL loop is driven by hand: surfaceReady stands in for the surface being sized
 * and each frame() call runs one draw on the test thread. Each result is read back as the last
 * JavaScript the WebView evaluated.
 */
package com.app.campk12.hatchxr.markerless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

// Real render nodes, so that a view's pivot is its centre as on a phone.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkerLessARActivityTest {
    /**
     * Set by open(), which every test that uses the fields calls first.
     */
    private ActivityController<MarkerLessARActivity> controller;
    private MarkerLessARActivity activity;
    private WebView webView;
    private ShadowWebView web;

    @Before
    public void setUp() {
        // Each test starts online; the offline test turns the network off before it opens the
        // activity.
        TestApp.networkUp();
    }

    private void open(boolean cameraGranted) {
        // Permission is granted before the build because the activity checks for it as it starts;
        // without it the activity asks, as the denial test shows.
        if (cameraGranted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(MarkerLessARActivity.class,
                TestApp.projectIntent(MarkerLessARActivity.class)).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.web_view);
        web = shadowOf(webView);
        // Lets work posted during startup run.
        TestApp.idle(100);
    }

    /** What the platform does once the GL surface exists. */
    private void surfaceReady() {
        View surface = activity.findViewById(R.id.gl_surface_view);
        // Passes the laid-out size of the surface view; the GL interface argument is null.
        activity.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
    }

    /** One turn of the GL loop, which the platform would run on its GL thread. */
    private void frame() {
        activity.onDrawFrame(null);
        // The idle lets anything the draw posted to the main thread, such as scripts and view
        // changes, run before the test checks.
        TestApp.idle(50);
    }

    private JSONObject lastFrame() throws Exception {
        String script = web.getLastEvaluatedJavascript();
        // The script is the failure message, so a wrong last call shows what was sent instead.
        assertTrue(script, script.startsWith("window.bridge.updateFrame("));
        // Cuts the prefix and the final ")", parses the single object argument and returns its
        // "frame" member.
        return new JSONObject(script.substring("window.bridge.updateFrame(".length(), script.length() - 1)).getJSONObject("frame");
    }

    private void touch(int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, … in argument order, so the same finger keeps its id across
            // calls.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; meta state, buttons, device, edge flags, source
        // and flags are 0, and x and y precision are 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Dispatched to the GL surface view, the view that receives touches here.
        activity.findViewById(R.id.gl_surface_view).dispatchTouchEvent(event);
        TestApp.idle(20);
    }

    private static float[] at(float x, float y) {
        return new float[]{x, y};
    }

    @Test
    public void withoutTheCameraItAsksThenADenialOpensTheSettingsAndLeaves() {
        open(false);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears any pending started activity so the next read returns the settings intent started
        // by the denial.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Camera permission is required to run the projects.", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadsTheProjectAndStreamsFramesToThePageOnceTheSceneIsLoaded() throws Exception {
        open(true);
        // The camera image size is read as 640 wide by 480 high.
        assertEquals(480, activity.imageHeight);
        assertEquals(640, activity.imageWidth);
        assertEquals("https://web.example/@ava/solar-system?viewer=markerless", web.getLastLoadedUrl());
        assertEquals("Loading Project Solar System", ((TextView) activity.findViewById(R.id.loading)).getText().toString());
        // Page progress goes straight to the progress bar while the progress overlay stays
        // visible.
        web.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_root).getVisibility());

        surfaceReady();
        frame();
        // Before the page posts SCENE_LOADED, a draw sends no frame to it.
        assertFalse(web.getLastEvaluatedJavascript(), String.valueOf(web.getLastEvaluatedJavascript()).startsWith("window.bridge.updateFrame("));

        TestApp.postFromPage(webView, "SCENE_LOADED");
        frame();
        JSONObject sent = lastFrame();
        // The host has no JPEG encoder, so the image arrives empty here; on a phone it is the
        // camera frame as Base64 JPEG.
        assertTrue(sent.has("background"));
        JSONObject camera = sent.getJSONObject("data").getJSONObject("camera");
        // A 4×4 projection matrix is flattened to 16 numbers.
        assertEquals(16, camera.getJSONArray("projectionMatrixArray").length());
        assertEquals(1.0, camera.getDouble("zoom"), 0);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_root).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.state_view).getVisibility());
        assertEquals("Move your device around to detect the horizontal surface.",
                ((TextView) activity.findViewById(R.id.ar_state_tv)).getText().toString());

        // Starting from zoom 1.0, two zoom-ins and one zoom-out leave 2.0 in the next frame.
        activity.findViewById(R.id.ibZoomIn).performClick();
        activity.findViewById(R.id.ibZoomIn).performClick();
        activity.findViewById(R.id.ibZoomOut).performClick();
        frame();
        assertEquals(2.0, lastFrame().getJSONObject("data").getJSONObject("camera").getDouble("zoom"), 0);
        assertEquals("ARPlaneAnchor", lastFrame().getJSONObject("data").getJSONObject("hittest_result").getString("type"));
        // The second frame after loading moves the stage to SURFACE_DETECTED and changes the hint
        // to the adjust-the-board text.
        frame();
        assertEquals("Pinch, Rotate, Pan to adjust the board.", activity.trackingStatus.getStatusText());
        assertEquals(ScanStage.SURFACE_DETECTED, activity.trackingStatus.stateLiveData.getValue());

        activity.findViewById(R.id.bt_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gesturesMoveScaleTurnAndPlaceTheBoardThenSoundPlays() throws Exception {
        open(true);
        surfaceReady();
        TestApp.postFromPage(webView, "SCENE_LOADED");
        frame();
        // Two frames reach SURFACE_DETECTED, which the gestures below need.
        frame();
        assertEquals(ScanStage.SURFACE_DETECTED, activity.trackingStatus.stateLiveData.getValue());

        // A one-finger drag moves the board and turns plane finding off.
        touch(MotionEvent.ACTION_DOWN, at(160, 300));
        touch(MotionEvent.ACTION_MOVE, at(160, 350));
        touch(MotionEvent.ACTION_MOVE, at(180, 420));
        frame();
        assertEquals("window.bridge.moveGameBoardTo(", web.getLastEvaluatedJavascript().substring(0, 30));
        assertFalse(activity.trackingStatus.isPlaneFindingEnabled());
        touch(MotionEvent.ACTION_UP, at(180, 420));

        touch(MotionEvent.ACTION_DOWN, at(80, 300));
        // The action carries pointer index 1 shifted into its index bits, marking the second
        // finger going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at(80, 300), at(240, 300));
        // The line between the fingers turns from flat to 20 px over 160 px, about 7.1 degrees,
        // which is above the 3-degree threshold, so about 0.12 radians reaches the page.
        touch(MotionEvent.ACTION_MOVE, at(80, 300), at(240, 320));
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().startsWith("window.bridge.rotateGameBoardTo(0.12"));
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at(80, 300), at(240, 320));
        touch(MotionEvent.ACTION_UP, at(80, 300));

        touch(MotionEvent.ACTION_DOWN, at(120, 300));
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at(120, 300), at(200, 300));
        // The fingers spread from 80 px apart to 140 and then 240, which the page receives as a
        // scale.
        touch(MotionEvent.ACTION_MOVE, at(90, 300), at(230, 300));
        touch(MotionEvent.ACTION_MOVE, at(40, 300), at(280, 300));
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().startsWith("window.bridge.scaleGameBoardTo("));
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at(40, 300), at(280, 300));
        touch(MotionEvent.ACTION_UP, at(40, 300));

        // A reset clears the gesture state left by the pinch, so the next down and up counts as a
        // tap.
        activity.gestureHandler.reset();
        touch(MotionEvent.ACTION_DOWN, at(160, 400));
        touch(MotionEvent.ACTION_UP, at(160, 400));
        assertEquals("window.bridge.tap()", web.getLastEvaluatedJavascript());
        assertTrue(activity.trackingStatus.isProjectPlaced());
        // The frame after placing moves to PROJECT_LOADED, unmutes the page and shows the sound
        // button.
        frame();
        assertEquals(ScanStage.PROJECT_LOADED, activity.trackingStatus.stateLiveData.getValue());
        assertEquals("window.bridge.unmuteSounds()", web.getLastEvaluatedJavascript());
        ImageButton sound = activity.findViewById(R.id.volume_btn);
        assertEquals(View.VISIBLE, sound.getVisibility());

        // Each press toggles between mute and unmute and swaps the icon to match.
        sound.performClick();
        assertEquals("window.bridge.muteSounds()", web.getLastEvaluatedJavascript());
        assertEquals(R.drawable.ic_volume_off_white, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals("window.bridge.unmuteSounds()", web.getLastEvaluatedJavascript());
        assertEquals(R.drawable.ic_volune_on_white, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // Zooming in first shows that rescan also puts the zoom back to 1.0.
        activity.findViewById(R.id.ibZoomIn).performClick();
        activity.findViewById(R.id.hard_rescan).performClick();
        assertEquals("window.bridge.rescan()", web.getLastEvaluatedJavascript());
        assertTrue(activity.trackingStatus.isProjectPlaced());
        TestApp.idle(500);
        // Placement stays set right after rescan and is cleared only after the 500 ms idle.
        assertFalse(activity.trackingStatus.isProjectPlaced());
        assertEquals(1.0f, activity.zoomFactor, 0);
    }

    @Test
    public void offlineShowsTheOfflineViewWhoseButtonLoadsOnceOnline() {
        TestApp.networkDown();
        open(true);
        // Offline, the activity shows the offline view and loads no URL until retry is pressed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_connectivity).getVisibility());
        assertEquals(null, web.getLastLoadedUrl());
        TestApp.networkUp();
        activity.findViewById(R.id.retry).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.no_connectivity).getVisibility());
        assertEquals("https://web.example/@ava/solar-system?viewer=markerless", web.getLastLoadedUrl());
    }

    @Test
    public void missingExtrasSayWhyAndLeave() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An Intent without the project extras makes the activity finish with a toast.
        MarkerLessARActivity missing = Robolectric.buildActivity(MarkerLessARActivity.class, new Intent()).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals("Project details not found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turnsWithinThreeDegreesAreIgnored() {
        open(true);
        // 2.9 degrees is under the threshold, so nothing is sent and the reference angle stays at
        // 0.
        activity.gestureHandler.onRotate(2.9f);
        assertFalse(String.valueOf(web.getLastEvaluatedJavascript()).startsWith("window.bridge.rotateGameBoardTo("));
        activity.gestureHandler.onRotate(10);
        // 10 degrees is measured from 0 and sent as a negated radian value.
        assertEquals("window.bridge.rotateGameBoardTo(" + -(float) Math.toRadians(10) + ")", web.getLastEvaluatedJavascript());
        activity.gestureHandler.onRotate(15);
        // The next turn is sent relative to the last accepted angle: 15 − 10 = 5 degrees, again
        // negated.
        assertEquals("window.bridge.rotateGameBoardTo(" + -(float) Math.toRadians(5) + ")", web.getLastEvaluatedJavascript());
    }

    @Test
    public void hitTestsNameThePlaneOnlyInsideItsPolygon() throws Exception {
        com.google.ar.core.Session session = new com.google.ar.core.Session(RuntimeEnvironment.getApplication());
        // With a 320×480 display, (160, 240) is the centre of the screen.
        session.setDisplayGeometry(0, 320, 480);
        com.google.ar.core.Frame frame = session.update();
        JSONObject inside = ArJsonUtils.hitTestAnchors(frame, 160, 240);
        assertEquals("ARPlaneAnchor", inside.getString("type"));
        assertEquals(4.0, inside.getJSONObject("extent").getDouble("x"), 0);
        // A later update hit at (160, 300) returns the same plane id, so ids stay stable across
        // frames.
        assertEquals(inside.getString("id"), ArJsonUtils.hitTestAnchors(session.update(), 160, 300).getString("id"));
        // At (160, 96) the hit falls outside the plane's polygon, giving a plain Anchor with no
        // anchor transform.
        JSONObject far = ArJsonUtils.hitTestAnchors(frame, 160, 96);
        assertEquals("Anchor", far.getString("type"));
        assertFalse(far.has("anchorTransform"));
        // At the top edge nothing is hit: the anchor hit test returns null and so does the
        // position of a missed plane hit.
        assertEquals(null, ArJsonUtils.hitTestAnchors(frame, 160, 0));
        assertEquals(null, ArJsonUtils.toJsonPosition(ArJsonUtils.hitTestPlane(frame, 160, 0)));
        // The plane hit at the centre lies at y = −1.0, within 1e-6.
        assertEquals(-1.0, new JSONObject(ArJsonUtils.toJsonPosition(ArJsonUtils.hitTestPlane(frame, 160, 240))).getDouble("y"), 1e-6);
    }

    @Test
    public void trackingFailuresAreExplained() {
        assertEquals("Internal Error. Please restart the app.",
                TrackingStatus.describeTrackingFailure(com.google.ar.core.TrackingFailureReason.BAD_STATE));
        assertEquals("Unable to track environment, Please move to a place with enough lighting.",
                TrackingStatus.describeTrackingFailure(com.google.ar.core.TrackingFailureReason.INSUFFICIENT_LIGHT));
        assertEquals("Please move the device slowly to find surface.",
                TrackingStatus.describeTrackingFailure(com.google.ar.core.TrackingFailureReason.EXCESSIVE_MOTION));
        assertEquals("Unable to track environment, please move to a different place.",
                TrackingStatus.describeTrackingFailure(com.google.ar.core.TrackingFailureReason.INSUFFICIENT_FEATURES));
        // CAMERA_UNAVAILABLE gets the detection prompt ("Move the device…"), which differs by one
        // word from the prompt shown while scanning ("Move your device…").
        assertEquals("Move the device around to detect the horizontal surface.",
                TrackingStatus.describeTrackingFailure(com.google.ar.core.TrackingFailureReason.CAMERA_UNAVAILABLE));
    }
}
