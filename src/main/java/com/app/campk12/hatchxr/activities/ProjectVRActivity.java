/*
 * Plays a VR project page in a WebView and connects it to native UI through JavaScript calls in
 * both directions. setupWebView exposes MessageBridge as messageHandler and injects a bridge
 * script from assets after each page finish. The page posts JSON messages that hide the loader and
 * toggle VR mode, orientation and the VR button. Native code calls window.bridge functions to
 * enter or exit VR and to pause or play sound. Lifecycle methods pause and resume the page with
 * the activity, keep the screen on, and save and restore WebView state across recreation.
 */
package com.app.campk12.hatchxr.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.campk12.hatchxr.HatchApplication;
import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.binding.ProjectVrBinding;
import com.app.campk12.hatchxr.markerlesslite.LoadingOverlay;
import com.app.campk12.hatchxr.utils.AssetUtils;
import com.app.campk12.hatchxr.utils.DialogUtils;
import com.app.campk12.hatchxr.utils.IntentUtils;
import com.app.campk12.hatchxr.utils.WindowUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectVRActivity extends AppCompatActivity {

    private ProjectVrBinding binding;
    private LoadingOverlay loadingOverlay;
    private String projectUrl;
    /**
     * True while the page reports VR mode; it is set only through setVrUiVisible and read by the
     * back button and applyRightMargin.
     */
    private boolean inVr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_project_vr);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The overlay wraps the loader view and must exist before loadProjectUrl, which shows the
        // project name on it.
        loadingOverlay = new LoadingOverlay(binding.loader);

        bindClickListeners();
        // Reads the URL before the WebView is set up. An empty URL finishes the activity, and the
        // isFinishing check below then skips loading.
        loadProjectUrl();
        setupWebView();
        // Loads only on a fresh start with a project URL. On recreation the page comes back
        // through restoreState in onRestoreInstanceState.
        if (savedInstanceState == null && !isFinishing()) loadProjectIfReady();

        binding.btBack.setOnClickListener(v -> {
            // In VR, back asks the page to leave VR instead of closing; the EXIT_VR message then
            // restores the orientation and the VR button.
            if (inVr) exitVr();
            else onBackPressed();
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            WindowUtils.hideSystemUi(getWindow());
    }

    @Override
    protected void onDestroy() {
        // Undoes the screen-on flag and the bridge registration made in onCreate before destroying
        // the WebView.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding.webView.removeJavascriptInterface("messageHandler");
        binding.webView.destroy();
        loadingOverlay = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Page sound is paused before the timers stop. pauseTimers applies to every WebView in the
        // process, and onResume undoes it with resumeTimers.
        pauseSound();
        binding.webView.pauseTimers();
        binding.webView.onPause();

        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        binding.webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.webView.resumeTimers();
        binding.webView.onResume();
        // Sound resumes only after the WebView and its timers are running again.
        playSound();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the WebView's history into the bundle before super saves the rest;
        // onRestoreInstanceState reads it back.
        binding.webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape places the VR button 64 dp from the right edge, while portrait or undefined
        // uses 16 dp; any other orientation value leaves it as is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyRightMargin(64);
        } else if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyRightMargin(16);
        }
    }

    /**
     * Converts dp to pixels for the current density (64 dp at density 3.0 is 192 px), then lays
     * out the VR button again and hides it while inVr is true.
     */
    private void applyRightMargin(int marginDp) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) binding.vrMode.getLayoutParams();

        params.rightMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                marginDp,
                getResources().getDisplayMetrics()
        );

        binding.vrMode.requestLayout();
        binding.vrMode.setVisibility(inVr ? View.GONE : View.VISIBLE);
    }

    private void loadProjectUrl() {
        Intent intent = getIntent();
        loadingOverlay.showProjectName(intent);
        projectUrl = IntentUtils.getVrProjectUrl(intent);
        if (TextUtils.isEmpty(projectUrl)) {
            DialogUtils.showMessage(this, "Error occurred while loading this project.");
            finish();
        }
    }

    private void bindClickListeners() {
        binding.retry.setOnClickListener(v -> loadProjectIfReady());
        binding.vrMode.setOnClickListener(v -> enterVr());
    }

    /**
     * With no connection the loader hides and the offline view shows, and the retry button calls
     * this method again. Otherwise the loader shows and projectUrl loads.
     */
    private void loadProjectIfReady() {
        if (!HatchApplication.isConnected()) {
            loadingOverlay.hideLoading();
            binding.noConnectivity.setVisibility(View.VISIBLE);
            return;
        }
        loadingOverlay.showLoading();
        binding.noConnectivity.setVisibility(View.GONE);
        binding.webView.loadUrl(projectUrl);
    }

    /**
     * Native-to-page calls go through window.bridge. evaluateJavascript gets no result callback
     * here, so any return value is ignored.
     */
    private void pauseSound() {
        binding.webView.evaluateJavascript("window.bridge.setSoundStatus('pause')", null);
    }

    private void playSound() {
        binding.webView.evaluateJavascript("window.bridge.setSoundStatus('play')", null);
    }

    private void enterVr() {
        binding.webView.evaluateJavascript("window.bridge.enterVR()", null);
    }

    private void exitVr() {
        binding.webView.evaluateJavascript("window.bridge.exitVR()", null);
    }

    /**
     * Only requests a change when it differs from the current request, which avoids repeated
     * orientation requests.
     */
    private void setOrientation(int orientation) {
        if (getRequestedOrientation() != orientation) {
            setRequestedOrientation(orientation);
        }
    }

    /**
     * Called from MessageBridge, which runs off the UI thread, so the view change is posted with
     * runOnUiThread; inVr is set to the inverse of visible.
     */
    private void setVrUiVisible(boolean visible) {
        inVr = !visible;
        runOnUiThread(() -> binding.vrMode.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        binding.webView.setBackgroundColor(Color.TRANSPARENT);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setAppCacheEnabled(true);
        // Passing false clears only the in-memory cache and keeps the disk cache files.
        binding.webView.clearCache(false);
        binding.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        binding.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        binding.webView.requestFocus();
        // Exposes MessageBridge to the page as window.messageHandler; its postMessage method
        // receives the page's JSON messages.
        binding.webView.addJavascriptInterface(new MessageBridge(), "messageHandler");
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //inject JS file from assets
                String script = AssetUtils.readAssetText(ProjectVRActivity.this, "hatch-vr-bridge.min.js");
                if (!TextUtils.isEmpty(script))
                    binding.webView.loadUrl("javascript:(function(){" + script + "})()");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * Receives the page's JSON messages. For example, {"message":"ENTER_VR"} locks landscape,
     * hides the VR button and sets inVr. Unknown messages are ignored. Invalid JSON or a missing
     * message key throws JSONException, which is only printed.
     */
    private class MessageBridge {
        @JavascriptInterface
        public void postMessage(final String jsonString) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                String message = obj.getString("message");
                switch (message) {
                    case "SCENE_LOADED":
                        // The Handler is created inside runOnUiThread so it uses the main looper.
                        // Loading hides 300 ms after the scene reports ready, unless the activity
                        // has been destroyed by then.
                        runOnUiThread(() ->
                            new Handler().postDelayed(() -> {
                                if (!isDestroyed()) loadingOverlay.hideLoading();
                            }, 300));
                        setVrUiVisible(true);
                        break;

                    case "ENTER_VR":
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        setVrUiVisible(false);
                        break;

                    case "EXIT_VR":
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        setVrUiVisible(true);
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
