/*
 * Shows a marker-based AR project in a full-screen WebView loaded from a URL carried in the
 * launching intent. configureWebView sets up the page settings and a page client that hides the
 * loading overlays and runs a 15 second load watchdog. It also adds a chrome client that grants
 * camera access only to the page's own origin and a download listener that hands files to
 * DownloadManager, then calls loadProject. pageLoading is shared by page start, page finish and
 * the watchdog. The delayed callbacks check isDestroyed because they can fire after the activity
 * ends.
 */
package com.app.campk12.hatchxr.activities;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.utils.DialogUtils;
import com.app.campk12.hatchxr.utils.IntentUtils;
import com.app.campk12.hatchxr.utils.WindowUtils;

public class ProjectMarkerARActivity extends AppCompatActivity implements View.OnClickListener {

    WebView webView;
    private ProgressBar progressBar;
    private ConstraintLayout convertingLayout;
    /**
     * Last script sent through runScript; it is set on each page finish.
     */
    private String pendingScript;
    /**
     * Set by each page start and cleared by onPageFinished. The watchdog acts only while it is
     * still true.
     */
    private boolean pageLoading = true;
    private PermissionRequest pendingPermissionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_marker_ar);
        webView = findViewById(R.id.webView);
        // Views are bound before configureWebView, whose callbacks use progressBar and
        // convertingLayout.
        bindViews();
        configureWebView();
    }

    private void bindViews() {
        progressBar = findViewById(R.id.progress_bar);
        convertingLayout = findViewById(R.id.clConverting);

        ImageButton back = findViewById(R.id.btBack);
        back.setOnClickListener(this);
    }

    private void loadProject() {
        String projectUrl = IntentUtils.getMarkerProjectUrl(getIntent());
        // A null or empty URL shows a message and closes the activity instead of loading.
        if (TextUtils.isEmpty(projectUrl)) {
            DialogUtils.showMessage(this, "Project Loading failed.");
            finish();
            return;
        }
        webView.loadUrl(projectUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {

        final WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on for the project page, file URLs cannot reach other
        // files or origins, and media may autoplay without a tap.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // Remote debugging of page contents is enabled only in debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page that finishes after the watchdog's dialog is shown as one that finished in
                // time, so that "Wait" can still lead to the project.
                progressBar.setVisibility(View.GONE);
                // The converting overlay stays for 2 seconds after the page finishes before
                // hiding; this is skipped if the activity is destroyed in the meantime.
                new Handler().postDelayed(() -> {
                    if (!isDestroyed())
                        convertingLayout.setVisibility(View.GONE);
                }, 2000);
                // Dispatches a resize event on the page's window once loading has finished.
                pendingScript = "window.dispatchEvent(new window.CustomEvent('resize', {}));";
                runScript(pendingScript);
                pageLoading = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoading = true;
                // Each page start posts its own check 15 × 1000 = 15000 ms later. If that page, or
                // a later one, is still loading by then, the timeout dialog opens.
                new Handler().postDelayed(() -> {
                    if (pageLoading) {
                        if (!isDestroyed())
                            showLoadTimeoutDialog();
                    }
                }, DateUtils.SECOND_IN_MILLIS * 15);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                Log.i("ProjectMarkerARActivity", "onPermissionRequest");
                // Grants only when the request's origin matches the current page's scheme, host
                // and port, and only for video capture. Anything else is denied.
                String pageUrl = webView.getUrl();
                if (pageUrl == null || !isSameOrigin(request.getOrigin(), Uri.parse(pageUrl))) {
                    request.deny();
                    return;
                }
                pendingPermissionRequest = request;
                String[] requestedResources = request.getResources();
                for (String r : requestedResources) {
                    if (r.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                        // When video capture is among the requested resources, audio capture is
                        // granted with it; requests without video reach the deny below.
                        pendingPermissionRequest.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                        return;
                    }
                }
                request.deny();
            }

            @Override
            public void onPermissionRequestCanceled(final PermissionRequest request) {
                super.onPermissionRequestCanceled(request);
                // Shows a message when the page withdraws a pending permission request.
                DialogUtils.showMessage(ProjectMarkerARActivity.this, "Permission Denied!!");
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Every download is queued with the page's cookies and user agent, so the server
                // sees the same session. It is typed as image/png and named from the URL and
                // Content-Disposition, with a png fallback. The file is saved in the public
                // Downloads folder, with a notification that stays after completion.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType("image/png");
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading file...");
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, "image/png"));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, "image/png"));
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
            }
        });

        // Loading starts only after all clients and listeners are set, so the first page's
        // callbacks are handled.
        loadProject();
    }

    private void showLoadTimeoutDialog() {
        DialogUtils.DialogCallback dialogCallback = new DialogUtils.DialogCallback() {
            // Wait does nothing and leaves the load running; a later page finish still hides the
            // overlays.
            @Override
            public void onWait() {

            }

            @Override
            public void onClose() {
                finish();
            }
        };
        DialogUtils.showDialog(this, null, "The project is taking way too long to load. Wait or try relaunching the project.", "Wait", "Close", dialogCallback);
    }

    /**
     * Compares scheme and host ignoring case, and ports exactly. Uri.getPort returns -1 when no
     * port is written, so an origin without a port and the same origin with an explicit default
     * port count as different.
     */
    private static boolean isSameOrigin(Uri a, Uri b) {
        return a != null && b != null
                && a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    private void runScript(String script) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posted to the front of the main queue, so the script runs ahead of other pending
        // main-thread messages; evaluateJavascript is called on the UI thread this way.
        mainHandler.postAtFrontOfQueue(() -> webView.evaluateJavascript(script, null));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System bars are hidden again each time the window regains focus, for example after a
        // dialog closes.
        if (hasFocus)
            WindowUtils.hideSystemUi(getWindow());
    }
}
