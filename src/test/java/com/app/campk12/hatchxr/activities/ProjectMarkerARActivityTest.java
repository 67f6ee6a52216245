/*
 * Tests ProjectMarkerARActivity, which loads a project's marker viewer page in a WebView, built
 * from the developer and project extras. It covers which camera requests the page's
 * WebChromeClient grants, the slow-load dialog timed from onPageStarted, and how the progress bar
 * and overlay are hidden after onPageFinished. It also covers downloads handed to DownloadManager
 * with the page's cookies, and leaving by Back or because extras are missing. Page events are
 * raised by calling the shadow WebView's clients directly, and time is moved with TestApp.idle.
 */
package com.app.campk12.hatchxr.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ProjectMarkerARActivityTest {
    /**
     * The address expected for projectIntent's "ava" and "solar-system" extras, with the marker
     * viewer chosen.
     */
    private static final String URL = "https://web.example/@ava/solar-system?viewer=marker";
    private ProjectMarkerARActivity activity;
    private WebView webView;
    private ShadowWebView web;

    @Before
    public void setUp() {
        TestApp.networkUp();
        activity = Robolectric.buildActivity(ProjectMarkerARActivity.class,
                TestApp.projectIntent(ProjectMarkerARActivity.class)).setup().get();
        webView = activity.findViewById(R.id.webView);
        web = shadowOf(webView);
    }

    /** A camera request from the page, recording the answer. */
    private static class CameraRequest extends PermissionRequest {
        /**
         * getOrigin reports this origin. granted stays null and denied stays false until the
         * client answers, so the test can tell a request that was ignored from one that was
         * denied.
         */
        final String origin;
        String[] granted;
        boolean denied;

        CameraRequest(String origin) {
            this.origin = origin;
        }

        @Override public Uri getOrigin() { return Uri.parse(origin); }

        /**
         * The request asks only for video capture, yet the own-page test expects audio capture to
         * be granted as well. What the client grants therefore does not come from this list alone.
         */
        @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }

        @Override public void grant(String[] resources) { granted = resources; }

        @Override public void deny() { denied = true; }
    }

    @Test
    public void loadsTheMarkerViewerAndGrantsTheCameraToItsOwnPageOnly() {
        assertEquals(URL, web.getLastLoadedUrl());
        CameraRequest own = new CameraRequest("https://web.example");
        // A request from the same host as URL is granted. A request from any other host is denied
        // and gets no grant.
        web.getWebChromeClient().onPermissionRequest(own);
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE}, own.granted);
        CameraRequest other = new CameraRequest("https://elsewhere.example");
        web.getWebChromeClient().onPermissionRequest(other);
        assertTrue(other.denied);
        assertNull(other.granted);
    }

    @Test
    public void aSlowPageOffersToWaitOrClose() {
        web.getWebViewClient().onPageStarted(webView, URL, null);
        // The slow-load dialog is due 15 s after onPageStarted: at 14 s there is none, and one
        // more second brings it. Its positive button keeps the activity open.
        TestApp.idle(14_000);
        assertNull(ShadowDialog.getLatestDialog());
        TestApp.idle(1_000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        assertFalse(activity.isFinishing());

        // The page is reloaded, is slow again, and finishes while the second dialog is up.
        web.getWebViewClient().onPageStarted(webView, URL, null);
        // Past the 15 s mark a second dialog is up. The page finishing then hides the progress bar
        // and overlay, but the dialog stays, and its negative button closes the activity.
        TestApp.idle(15_000);
        web.getWebViewClient().onPageFinished(webView, URL);
        TestApp.idle(2_000);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.clConverting).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFinishedPageHidesTheProgressThenTheOverlay() {
        web.getWebViewClient().onPageStarted(webView, URL, null);
        TestApp.idle(1_000);
        // Right after the page finishes, the progress bar is gone but the overlay stays. 2 s later
        // the overlay is gone too, and no dialog appears in the 15 s after that, so the finish
        // stopped the slow-load timer.
        web.getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clConverting).getVisibility());
        TestApp.idle(2_000);
        assertEquals(View.GONE, activity.findViewById(R.id.clConverting).getVisibility());
        TestApp.idle(15_000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDownloadIsQueuedWithThePagesCookies() {
        String file = "https://web.example/files/shot.png";
        // The cookie is set for the file's own URL. The activity must read it from CookieManager
        // and send it as a "cookie" header on the request.
        CookieManager.getInstance().setCookie(file, "session=42");
        web.getDownloadListener().onDownloadStart(file, "agent", "attachment; filename=shot.png", "image/png", 10);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = null;
        // Request ids are not known here, so ids are tried upward from 0 until a request turns up.
        // The count of 1 above makes that request the only one.
        for (long id = 0; request == null; id++) request = downloads.getRequest(id);
        assertEquals(Uri.parse(file), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getRequestHeaders().contains(android.util.Pair.create("cookie", "session=42")));
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesAndMissingExtrasSayWhy() {
        activity.findViewById(R.id.btBack).performClick();
        assertTrue(activity.isFinishing());
        // Built without the project extras, the activity must finish at once and say why in a
        // toast.
        ProjectMarkerARActivity missing = Robolectric.buildActivity(ProjectMarkerARActivity.class).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals("Project Loading failed.", ShadowToast.getTextOfLatestToast());
    }
}
