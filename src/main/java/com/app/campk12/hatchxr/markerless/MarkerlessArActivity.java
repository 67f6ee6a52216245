/*
 * Runs an AR screen in which a WebView showing a project page sits over a GLSurfaceView that pulls
 * an ARCore frame on every draw and hands it to processFrame. onCreate wires the buttons, WebView
 * settings and renderer. onResume creates and configures the Session once, after the camera
 * permission and ARCore install checks pass, then resumes the session, GL view and WebView timers.
 * TrackingStatus is the shared state: a page load disables tracking, a SCENE_LOADED message from
 * the page re-enables it, and its resumed flag follows the lifecycle callbacks. processFrame,
 * onRescan and the gesture callbacks are empty hooks for subclasses.
 */
package com.app.campk12.hatchxr.markerless;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.binding.ActivityScanBinding;
import com.app.campk12.hatchxr.permissions.CameraPermissions;
import com.app.campk12.hatchxr.permissions.PermissionHelperBase;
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

public class MarkerlessArActivity extends AppCompatActivity implements View.OnClickListener, GLSurfaceView.Renderer, GestureListener {
    /**
     * Set by the SCENE_LOADED bridge message; once true, progress updates stop re-showing the
     * loading overlay.
     */
    protected boolean sceneLoaded;
    /**
     * Written from the JavaScript bridge, which WebView calls on its own thread, so it is
     * volatile.
     */
    protected volatile boolean frameRendered;
    /**
     * Null until onResume passes the permission and install checks; onDrawFrame does nothing while
     * it is null.
     */
    protected Session arSession;
    /**
     * Doubled or halved by the zoom buttons: from 1, two zoom-ins give 4, then one zoom-out gives
     * 2.
     */
    protected float zoomFactor = 1f;
    protected TrackingStatus trackingStatus;
    protected GestureHandler gestureHandler;
    /**
     * Size of the selected camera config, which is the supported one with the smallest image
     * height.
     */
    protected int imageWidth, imageHeight;
    protected ActivityScanBinding binding;
    /**
     * Closed and set to null after every draw, so a subclass that fills it in processFrame does
     * not close it itself.
     */
    protected Image cpuImage;
    // Cleared after the first failed ARCore availability check
    private boolean installRequested = true;
    /**
     * These three are written in onSurfaceChanged and read in the next onDrawFrame, both on the GL
     * thread.
     */
    private int surfaceWidth, surfaceHeight;
    private boolean displayChanged;
    /**
     * Captured once in onCreate; its current rotation is read whenever the display geometry is
     * pushed to ARCore.
     */
    private Display display;

    public MarkerlessArActivity() {
        new PermissionHelperBase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_markerless_ar);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.transparent, null));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only the Display object is stored; its rotation is queried later at draw time.
        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Both objects must exist before setupWebView and setupRenderer, whose touch listeners use
        // them.
        trackingStatus = new TrackingStatus();
        gestureHandler = new GestureHandler(this);

        // All five buttons route to onClick, which dispatches on the view id.
        binding.rescanButton.setOnClickListener(this);
        binding.zoomInButton.setOnClickListener(this);
        binding.zoomOutButton.setOnClickListener(this);
        binding.hardRescanButton.setOnClickListener(this);
        binding.backButton.setOnClickListener(this);

        setupWebView();
        setupRenderer();
    }

    /**
     * The dialog gets finish as its callback, so the activity closes once the error dialog is
     * done.
     */
    private void showErrorAndExit(String message) {
        DialogUtils.showError(this, message, this::finish);
    }

    /**
     * Reached only from the bridge's SCENE_LOADED message.
     */
    private void enableTracking() {
        trackingStatus.setTrackingEnabled(true);
    }

    /**
     * Passing false clears only the in-memory cache and keeps the disk cache files.
     */
    private void clearWebCache() {
        binding.webView.clearCache(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupRenderer() {
        binding.glSurfaceView.setOnTouchListener(gestureHandler);
        // Keeps the EGL context across pauses where the device allows it, so GL resources need not
        // be rebuilt on resume.
        binding.glSurfaceView.setPreserveEGLContextOnPause(true);
        // Requests an OpenGL ES 2.0 context; this and the config chooser must be set before
        // setRenderer.
        binding.glSurfaceView.setEGLContextClientVersion(2);
        // RGBA at 8 bits per channel, a 16-bit depth buffer and no stencil buffer.
        binding.glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        binding.glSurfaceView.setRenderer(this);
        // Continuous mode makes onDrawFrame run every frame, which is what keeps polling ARCore.
        binding.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void setupWebView() {
        // A background colour of 0 is fully transparent, so whatever lies behind the WebView stays
        // visible.
        binding.webView.setBackgroundColor(0);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setAppCacheEnabled(true);
        clearWebCache();
        binding.webView.getSettings().setAllowFileAccessFromFileURLs(true);
        binding.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.requestFocus();
        // Pages reach the bridge as messageHandler.postMessage with a JSON string.
        binding.webView.addJavascriptInterface(new MessageBridge(), "messageHandler");
        // Until the project is placed, touches on the WebView are forwarded to the GL surface and
        // its gesture handler decides the result; after placement this returns false and the
        // WebView handles the touch itself.
        binding.webView.setOnTouchListener((v, event) -> {
            if (!trackingStatus.isProjectPlaced()) {
                return binding.glSurfaceView.dispatchTouchEvent(event);
            }
            return false;
        });
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Every page load turns tracking off until the page reports SCENE_LOADED. setValue
                // is valid here because this callback runs on the UI thread.
                trackingStatus.setTrackingEnabled(false);
                trackingStatus.stateLiveData.setValue(ScanStage.WEB_LOADING);
            }
        });
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The overlay is only ever made visible here; nothing in this class hides it
                // again.
                binding.progressBar.setProgress(newProgress);
                if (!sceneLoaded)
                    binding.progressRoot.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void loadProject() {
        // TextUtils.isEmpty covers both a null and an empty URL, and either one closes the
        // activity.
        String projectUrl = IntentUtils.getProjectUrl(getIntent());
        if (TextUtils.isEmpty(projectUrl)) {
            DialogUtils.showMessage(this, "Project details not found.");
            finish();
            return;
        }
        binding.webView.loadUrl(projectUrl);
    }

    @Override
    public void onClick(View view) {
        // There is no default case, so clicks from any other id do nothing. The zoom cases only
        // change the factor, and subclasses read it.
        switch (view.getId()) {
            case R.id.ibZoomIn:
                zoomFactor *= 2f;
                break;
            case R.id.ibZoomOut:
                zoomFactor /= 2f;
                break;
            case R.id.rescan:
                onRescan();
                break;
            case R.id.bt_back:
                onBackPressed();
        }
    }

    /**
     * Hook for subclasses; the base class does nothing on rescan.
     */
    protected void onRescan() {

    }

    @Override
    protected void onDestroy() {
        // Marking the status as not resumed comes first, so frame handling stops before the
        // session is closed.
        trackingStatus.setResumed(false);
        if (arSession != null) {
            arSession.close();
        }
        // The JS interface is removed before the WebView is destroyed, and the cache is cleared
        // while the view still exists.
        binding.webView.removeJavascriptInterface("messageHandler");
        clearWebCache();
        binding.webView.destroy();
        // Removes the observers registered with this activity as lifecycle owner.
        trackingStatus.stateLiveData.removeObservers(this);
        gestureHandler = null;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The flag is cleared first so frame handling stops before the views and session pause.
        trackingStatus.setResumed(false);
        binding.webView.onPause();
        binding.webView.pauseTimers();
        // The GL thread is paused before the session, so onDrawFrame cannot call update on a
        // paused session.
        binding.glSurfaceView.onPause();
        if (arSession != null) {
            arSession.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is ignored and the permission is checked directly. When it is granted, the
        // activity resumes again after the dialog and onResume builds the session.
        if (!CameraPermissions.hasCameraPermission(this)) {
            Toast.makeText(this, "Camera permission is required to run the projects.", Toast.LENGTH_LONG)
                    .show();
            if (!CameraPermissions.shouldShowCameraRationale(this)) {
                // Permission denied with checking "Do not ask again".
                CameraPermissions.openAppSettings(this);
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (arSession == null) {
            // request camera permission.
            if (!CameraPermissions.hasCameraPermission(this)) {
                CameraPermissions.requestCameraPermission(this);
                // Returning skips the resume calls below; onResume runs again once the permission
                // dialog closes.
                return;
            }

            try {
                if (!ArCoreInstaller.checkInstalled(this, installRequested)) {
                    installRequested = false;
                    return;
                }
                arSession = new Session(this);
                Config config = new Config(arSession);
                // With LATEST_CAMERA_IMAGE, update returns at once with the newest camera image
                // instead of blocking for a new one.
                config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
                config.setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL);
                arSession.configure(config);
                // Only camera configs that target 30 or 60 fps are considered.
                CameraConfigFilter filter = new CameraConfigFilter(arSession)
                        .setTargetFps(EnumSet.of(CameraConfig.TargetFps.TARGET_FPS_30, CameraConfig.TargetFps.TARGET_FPS_60));
                List<CameraConfig> configs = arSession.getSupportedCameraConfigs(filter);
                // An empty list makes get(0) throw, which falls into the generic catch with the
                // unknown-error message.
                CameraConfig cameraConfig = configs.get(0);
                for (CameraConfig curConfig : configs) {
                    // Keeps the config with the lowest image height, and the earlier one on a tie:
                    // heights 1080, 480, 720 give 480.
                    if (curConfig.getImageSize().getHeight() < cameraConfig.getImageSize().getHeight()) {
                        cameraConfig = curConfig;
                    }
                }

                imageWidth = cameraConfig.getImageSize().getWidth();
                imageHeight = cameraConfig.getImageSize().getHeight();
                arSession.setCameraConfig(cameraConfig);
            } catch (UnavailableApkTooOldException e) {
                // Each ARCore unavailability case maps to its own message and ends the activity
                // through the dialog.
                showErrorAndExit("Please update the app from Google Play Store");
            } catch (UnavailableDeviceNotCompatibleException e) {
                showErrorAndExit("This device does not support AR.");
            } catch (UnavailableUserDeclinedInstallationException e) {
                showErrorAndExit("AR service is required to open projects.");
            } catch (UnavailableSdkTooOldException e) {
                showErrorAndExit("Please update ARCore from Google Play Store");
            } catch (Exception e) {
                e.printStackTrace();
                showErrorAndExit("Unknown error occurred, try re-launching.");
            }
        }

        try {
            // Reached on every resume, including after a failed creation above; in that case any
            // exception here is only printed, and the error dialog closes the activity.
            arSession.resume();
            binding.glSurfaceView.onResume();
            binding.webView.resumeTimers();
            binding.webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the resume calls above succeeded.
        trackingStatus.setResumed(true);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Only the clear colour is set; no GL objects are created here.
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        // Flags that ARCore's display geometry must be refreshed on the next draw rather than
        // here.
        displayChanged = true;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Frames are skipped until onResume has created the session.
        if (arSession == null) {
            return;
        }

        if (displayChanged) {
            // The rotation is read at draw time, so it matches the surface size just recorded.
            arSession.setDisplayGeometry(display.getRotation(), surfaceWidth, surfaceHeight);
            displayChanged = false;
        }


        try {
            arSession.setCameraTextureName(31);

            // Under LATEST_CAMERA_IMAGE this returns the newest frame without waiting.
            Frame frame = arSession.update();
            // Any exception from the subclass hook, including JSONException, is printed here, so
            // one bad frame does not stop the render loop.
            processFrame(frame);

        } catch (
                Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when update or processFrame threw, so an acquired camera image is released
            // every frame.
            if (cpuImage != null) {
                cpuImage.close();
                cpuImage = null;
            }
        }
    }

    /**
     * Runs on the GL thread once per draw, with the frame just returned by update.
     */
    protected void processFrame(Frame frame) throws JSONException {
        // do nothing
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System bars are hidden again each time the window regains focus.
        if (hasFocus) {
            WindowUtils.hideSystemUi(getWindow());
        }
    }

    /**
     * The GestureListener callbacks are no-ops here; subclasses override them.
     */
    @Override
    public void onRotationChanged(float angle) {
    }

    @Override
    public void onScaleChanged(float scaleFactor) {
    }

    @Override
    public void onGestureFinished() {

    }

    protected void evaluateScript(String script) {
        // Safe to call from the GL thread because the WebView call is posted to the UI thread; the
        // script result is discarded.
        runOnUiThread(() -> binding.webView.evaluateJavascript(script, null));
    }

    /**
     * Expects JSON with a string field named message, for example {"message":"SCENE_LOADED"}.
     * SCENE_LOADED marks the scene loaded and enables tracking, RENDER_FRAME sets frameRendered,
     * and other types are ignored. Malformed JSON or a missing field throws, and the exception is
     * only printed.
     */
    private class MessageBridge {
        @JavascriptInterface
        public void postMessage(String message) {
            try {
                JSONObject jsMessage = new JSONObject(message);
                String type = jsMessage.getString("message");
                switch (type) {
                    case "SCENE_LOADED":
                        sceneLoaded = true;
                        enableTracking();
                        break;
                    case "RENDER_FRAME":
                        frameRendered = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
