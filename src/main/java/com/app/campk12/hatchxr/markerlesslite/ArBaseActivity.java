/*
 * Hosts an ARCore session drawn through a GL surface view, with a transparent web view on top that
 * renders the project page. onCreate wires the buttons, the web view and the GL view. onResume
 * checks camera permission and ARCore, then creates and configures the session once, picking the
 * camera config with the smallest image height. Each GL frame updates the session and passes the
 * frame to onFrameUpdate, which subclasses fill in along with rescan and the gesture callbacks.
 * The page reports back through the messageHandler bridge, and its SCENE_LOADED message switches
 * tracking on in the shared TrackingStatus, which also decides where touches go.
 */
package com.app.campk12.hatchxr.markerlesslite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Image;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.campk12.hatchxr.HatchApplication;
import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.binding.ActivityScanBinding;
import com.app.campk12.hatchxr.markerless.GestureHandler;
import com.app.campk12.hatchxr.markerless.GestureListener;
import com.app.campk12.hatchxr.markerless.ScanStage;
import com.app.campk12.hatchxr.markerless.TrackingStatus;
import com.app.campk12.hatchxr.permissions.CameraPermissions;
import com.app.campk12.hatchxr.utils.ArCoreInstaller;
import com.app.campk12.hatchxr.utils.DialogUtils;
import com.app.campk12.hatchxr.utils.IntentUtils;
import com.app.campk12.hatchxr.utils.WindowUtils;
import com.google.ar.core.CameraConfig;
import com.google.ar.core.CameraConfigFilter;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

import java.util.EnumSet;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

public class ArBaseActivity extends AppCompatActivity implements View.OnClickListener, GLSurfaceView.Renderer, GestureListener {

    /**
     * Exposed to page scripts as window.messageHandler. Its postMessage is called on a WebView
     * background thread, not the UI thread.
     */
    private class JsMessageBridge {

        @JavascriptInterface
        public void postMessage(String jsonBody) {

            // Malformed JSON, or a body without a message field, throws and is only logged. Any
            // message other than SCENE_LOADED is ignored.
            try {
                JSONObject body = new JSONObject(jsonBody);
                String message = body.getString("message");
                switch (message) {
                    case "SCENE_LOADED":
                        sceneLoaded = true;
                        setWebReady();
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared scan state, read and written by the bridge, the touch routing, the web view client
     * and subclasses.
     */
    protected TrackingStatus state;
    protected ActivityScanBinding binding;
    protected GestureHandler gestureHandler;
    protected LoadingOverlay overlay;

    // ----- AR ------
    protected Session session;
    /**
     * Used on the GL thread to pass the current rotation to the session when the surface size
     * changes.
     */
    private Display display;
    /**
     * Set by onSurfaceChanged and consumed by the next onDrawFrame, both on the GL thread, so
     * setDisplayGeometry runs once per size change.
     */
    private boolean surfaceChanged;
    /**
     * Camera zoom factor sent with every frame. The zoom buttons double or halve it, and rescan in
     * the subclass puts it back to 1.
     */
    protected float zoom = 1.0f;
    /**
     * True until ArCoreInstaller.checkInstalled first returns false, so later resumes pass false
     * to it.
     */
    private boolean installRequested = true;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Size of the chosen CPU camera image, set in onResume and used when encoding frames.
     */
    protected int imageHeight;
    protected int imageWidth;
    protected boolean sceneLoaded;
    /**
     * Camera image of the current frame. onDrawFrame closes and clears it after each update, even
     * when onFrameUpdate throws.
     */
    protected Image cameraImage;

    @Override
    public void onRotationChanged(float rotation) {

    }

    @Override
    public void onScaleChanged(float scale) {

    }

    @Override
    public void onGestureFinished() {

    }

    protected void rescan() {

    }

    protected void onFrameUpdate(Frame frame) throws JSONException {

    }

    private void showFatalError(String message) {
        // The dialog's callback finishes the activity, so every error routed here ends the screen.
        DialogUtils.showError(this, message, this::finish);
    }

    private void setWebReady() {
        state.setTrackingEnabled(true);
    }

    private void clearWebCache() {
        // Passing false clears only the in-memory cache and keeps the disk files.
        binding.webView.clearCache(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void configureGlView() {
        binding.glSurfaceView.setOnTouchListener(gestureHandler);
        // Asks to keep the EGL context across onPause so GL state need not be rebuilt on resume.
        binding.glSurfaceView.setPreserveEGLContextOnPause(true);
        // The context version and config chooser must be set before setRenderer. The config asks
        // for 8-bit RGBA with a 16-bit depth buffer and no stencil.
        binding.glSurfaceView.setEGLContextClientVersion(2);
        binding.glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // From here GLSurfaceView calls onSurfaceCreated, onSurfaceChanged and onDrawFrame on its
        // own GL thread, continuously rather than on request.
        binding.glSurfaceView.setRenderer(this);
        binding.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void configureWebView() {
        binding.webView.setBackgroundColor(Color.TRANSPARENT);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setAppCacheEnabled(true);
        clearWebCache();
        binding.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        binding.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.requestFocus();
        // The name must match the one removed in onDestroy and the object the page calls
        // postMessage on.
        binding.webView.addJavascriptInterface(new JsMessageBridge(), "messageHandler");
        // Until the scene is ready, touches on the web view are forwarded to the GL view so the
        // gesture handler gets them. After that, the web view keeps them.
        binding.webView.setOnTouchListener((view, event) -> {
            // Returning the GL view's result marks the event consumed, so the web view does not
            // also handle it. Returning false lets the web view process it normally.
            if (!state.isTrackingEnabled()) {
                return binding.glSurfaceView.dispatchTouchEvent(event);
            }
            return false;
        });
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page load, including a retry, turns tracking off and moves the stage back
                // to WEB_LOADING. That reroutes touches to the GL view until SCENE_LOADED arrives.
                state.setTrackingEnabled(false);
                state.stateLiveData.setValue(ScanStage.WEB_LOADING);
            }
        });
    }

    protected void loadProject() {

        // When offline, the no-connectivity layout is shown and nothing is loaded. Calling this
        // again once connectivity is back loads the page.
        if (updateOfflineState()) {
            return;
        }
        Intent intent = getIntent();
        overlay.showProjectName(intent);
        String url = IntentUtils.getProjectUrl(intent);
        // A missing or empty URL in the launch intent shows a message and closes the screen.
        if (TextUtils.isEmpty(url)) {
            DialogUtils.showMessage(this, "Project details not found.");
            finish();
            return;
        }
        binding.webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rescan:
                rescan();
                break;
            case R.id.ibZoomIn:
                // Starting from 1.0, three zoom-ins give 8.0 and one zoom-out gives 0.5.
                zoom = zoom * 2.0f;
                break;
            case R.id.ibZoomOut:
                zoom = zoom / 2.0f;
                break;

            case R.id.bt_back:
                this.onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_markerless_ar);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.transparent, null));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        state = new TrackingStatus();
        gestureHandler = new GestureHandler(this);
        overlay = new LoadingOverlay(binding.hatchLoading);
        binding.rescanButton.setOnClickListener(this);
        binding.zoomInButton.setOnClickListener(this);
        binding.zoomOutButton.setOnClickListener(this);
        binding.backButton.setOnClickListener(this);
        // Both setups need binding, state and gestureHandler, so they run after those are created
        // above.
        configureWebView();
        configureGlView();

    }

    @Override
    protected void onDestroy() {
        // The activity is marked not resumed first, so stage changes arriving during teardown stop
        // updating views.
        state.setResumed(false);
        if (session != null) {
            session.close();
        }
        binding.webView.removeJavascriptInterface("messageHandler");
        state.stateLiveData.removeObservers(this);
        gestureHandler = null;
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clearWebCache();
        // The cache clear and interface removal need a live web view, so destroy comes after them.
        binding.webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Frames can arrive before onResume has created a session, or after creation failed. Those
        // frames are skipped.
        if (session == null) {
            return;
        }
        // Display geometry is set on the GL thread before update, so the frame uses the new size
        // and rotation.
        if (surfaceChanged) {
            session.setDisplayGeometry(display.getRotation(), surfaceWidth, surfaceHeight);
            surfaceChanged = false;
        }
        try {
            // Fixed texture name; frames are read from the CPU camera image
            session.setCameraTextureName(31);
            // With LATEST_CAMERA_IMAGE, update returns the newest frame without waiting for a new
            // camera image.
            Frame frame = session.update();
            onFrameUpdate(frame);

        } catch (Exception t) {
            t.printStackTrace();
        } finally {
            // Releases the image a subclass acquired, so a throw during encoding does not leave it
            // open.
            if (cameraImage != null) {
                cameraImage.close();
                cameraImage = null;
            }
        }
    }

    @Override
    protected void onPause() {
        // The resumed flag is cleared first, then the web view, the GL thread and finally the
        // session are paused.
        state.setResumed(false);
        binding.webView.onPause();
        binding.webView.pauseTimers();
        binding.glSurfaceView.onPause();
        if (session != null) {
            session.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission is checked again instead of reading grantResults, so any outcome without
        // camera access closes the screen.
        if (!CameraPermissions.hasCameraPermission(this)) {
            Toast.makeText(
                    this, "Camera permission is required to run the projects.", Toast.LENGTH_LONG)
                    .show();
            // When the system will not show a rationale, typically after the user chose not to be
            // asked again, app settings open so access can be granted there.
            if (!CameraPermissions.shouldShowCameraRationale(this)) {
                CameraPermissions.openAppSettings(this);
            }
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is built on the first resume that has both camera permission and ARCore.
        // Later resumes only resume it.
        if (session == null) {
            if (!CameraPermissions.hasCameraPermission(this)) {
                CameraPermissions.requestCameraPermission(this);
                // Returns without resuming. The permission dialog's result arrives in
                // onRequestPermissionsResult, and a grant leads to another onResume that builds
                // the session.
                return;
            } else {
                try {
                    // A false result means ARCore is not ready yet. installRequested is cleared,
                    // so the next resume calls checkInstalled with false.
                    if (!ArCoreInstaller.checkInstalled(this, installRequested)) {
                        installRequested = false;
                        return;
                    }
                    session = new Session(this);
                    Config config = new Config(session);
                    // Frames are read from the CPU camera image, and only horizontal planes are
                    // tracked for placement.
                    config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
                    config.setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL);
                    session.configure(config);

                    // Only configs targeting 30 or 60 fps are candidates.
                    CameraConfigFilter filter = new CameraConfigFilter(session).setTargetFps(EnumSet.of(CameraConfig.TargetFps.TARGET_FPS_30, CameraConfig.TargetFps.TARGET_FPS_60));
                    List<CameraConfig> list = session.getSupportedCameraConfigs(filter);

                    // Pick the supported config with the smallest image height
                    CameraConfig camConfig = list.get(0);
                    // If the filter leaves the list empty, get(0) throws and the generic catch
                    // shows the unknown-error dialog. Ties keep the earliest config: for heights
                    // 720, 480 and 480, the first 480 entry wins.
                    for (CameraConfig cameraConfig : list) {
                        if (cameraConfig.getImageSize().getHeight() < camConfig.getImageSize().getHeight()) {
                            camConfig = cameraConfig;
                        }
                    }

                    // These sizes set the NV21 buffer size and the crop in the subclass's encoder.
                    imageWidth = camConfig.getImageSize().getWidth();
                    imageHeight = camConfig.getImageSize().getHeight();

                    session.setCameraConfig(camConfig);


                } catch (UnavailableApkTooOldException e) {
                    showFatalError("Please update the app from Google Play Store");
                } catch (UnavailableDeviceNotCompatibleException e) {
                    showFatalError("This device does not support AR.");
                } catch (UnavailableUserDeclinedInstallationException e) {
                    showFatalError("AR service is required to open projects.");
                } catch (UnavailableSdkTooOldException e) {
                    showFatalError("Please update ARCore from Google Play Store");
                } catch (Exception e) {
                    e.printStackTrace();
                    showFatalError("Unknown error occurred, try re-launching.");
                }
            }
        }
        // Runs on every resume, including the first one after creation. Errors here are only
        // logged, so the resumed flag is still set.
        try {
            session.resume();
            binding.glSurfaceView.onResume();
            binding.webView.resumeTimers();
            binding.webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        state.setResumed(true);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        surfaceChanged = true;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            WindowUtils.hideSystemUi(this.getWindow());
        }
    }

    protected boolean updateOfflineState() {
        // Returns true when offline, after showing the no-connectivity layout and hiding the GL
        // view and status text. When online it shows them again.
        boolean noInternet = !HatchApplication.isConnected();
        binding.noConnectivityLayout.setVisibility(noInternet ? View.VISIBLE : View.GONE);
        binding.glSurfaceView.setVisibility(noInternet ? View.GONE : View.VISIBLE);
        binding.arStateText.setVisibility(noInternet ? View.GONE : View.VISIBLE);
        return noInternet;
    }

    protected void runScript(String script) {
        // evaluateJavascript must be called on the UI thread. This method is also used from the GL
        // thread during onDrawFrame, so the call is posted there.
        runOnUiThread(() -> binding.webView.evaluateJavascript(script, null));
    }
}
