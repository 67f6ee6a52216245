/*
 * Tests ProjectVRActivity, which loads a project's VR viewer page and, once the page finishes,
 * injects a script that defines window.bridge. From then on the page posts SCENE_LOADED, ENTER_VR
 * and EXIT_VR through the "messageHandler" interface. The activity calls bridge functions to enter
 * or leave VR and to pause or play sound as its lifecycle moves. Further tests cover tearing down
 * right after the scene loads, the offline screen with its retry, and missing extras.
 */
package com.app.campk12.hatchxr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ProjectVRActivityTest {
    static final String URL = "https://web.example/@ava/solar-system?viewer=vr";

    @Before
    public void setUp() {
        TestApp.networkUp();
    }

    @Test
    public void loadsTheProjectThenDrivesVrThroughTheBridge() throws Exception {
        ActivityController<ProjectVRActivity> controller = Robolectric.buildActivity(ProjectVRActivity.class, TestApp.projectIntent(ProjectVRActivity.class)).setup();
        ProjectVRActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        assertEquals(URL, web.getLastLoadedUrl());

        TextView name = activity.findViewById(R.id.project_name);
        // The title is "Loading Project " followed by the display name. The bold span starts at
        // 15, the space just before "Solar System", which itself begins at 16.
        assertEquals("Loading Project Solar System", name.getText().toString());
        StyleSpan bold = ((Spanned) name.getText()).getSpans(0, name.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(15, ((Spanned) name.getText()).getSpanStart(bold));
        // The loader is the title's parent view, so its visibility stands for the whole loading
        // screen.
        View loader = (View) name.getParent();
        assertEquals(View.VISIBLE, loader.getVisibility());

        // Finishing the page makes the activity load a javascript: URL that assigns window.bridge,
        // which every later evaluateJavascript call relies on.
        web.getWebViewClient().onPageFinished(webView, URL);
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:(function(){"));
        assertTrue(web.getLastLoadedUrl().contains("window.bridge="));

        View vr = activity.findViewById(R.id.vr_mode);
        // SCENE_LOADED is posted as the page would post it. After 300 ms the loader is hidden and
        // the VR button is shown.
        TestApp.postFromPage(webView, "SCENE_LOADED");
        TestApp.idle(300);
        assertEquals(View.GONE, loader.getVisibility());
        assertEquals(View.VISIBLE, vr.getVisibility());

        // Clicking VR only asks the page to enter VR. The landscape lock and the hidden button
        // wait for the page's ENTER_VR answer.
        vr.performClick();
        assertEquals("window.bridge.enterVR()", web.getLastEvaluatedJavascript());
        TestApp.postFromPage(webView, "ENTER_VR");
        TestApp.idle(100);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, vr.getVisibility());
        // While in VR, Back asks the page to exit instead of finishing. The orientation returns to
        // unspecified and the button comes back only after EXIT_VR.
        activity.findViewById(R.id.bt_back).performClick();
        assertEquals("window.bridge.exitVR()", web.getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());
        TestApp.postFromPage(webView, "EXIT_VR");
        TestApp.idle(100);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, vr.getVisibility());

        // In landscape the VR button's right margin becomes 64 dp in pixels: 64 at density 1.0,
        // 128 at density 2.0.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        assertEquals((int) (64 * activity.getResources().getDisplayMetrics().density),
                ((ViewGroup.MarginLayoutParams) vr.getLayoutParams()).rightMargin);

        // Pausing and resuming the activity pause and play the page's sound through the bridge.
        controller.pause();
        assertEquals("window.bridge.setSoundStatus('pause')", web.getLastEvaluatedJavascript());
        controller.resume();
        assertEquals("window.bridge.setSoundStatus('play')", web.getLastEvaluatedJavascript());
        // Out of VR, Back finishes the activity.
        activity.findViewById(R.id.bt_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingJustAfterTheSceneLoadsIsSafe() throws Exception {
        ActivityController<ProjectVRActivity> controller = Robolectric.buildActivity(ProjectVRActivity.class, TestApp.projectIntent(ProjectVRActivity.class)).setup();
        // The scene loads and the activity is torn down within 100 ms. The next 300 ms lets any
        // delayed work run against the destroyed activity, and the test fails if that work throws.
        TestApp.postFromPage(controller.get().findViewById(R.id.webView), "SCENE_LOADED");
        TestApp.idle(100);
        controller.pause().stop().destroy();
        TestApp.idle(300);
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void offlineShowsNoConnectivityAndRetryLoadsOnceOnline() {
        // With the network down before the build, the no-connectivity view shows and nothing is
        // loaded. Once the network is up, retry hides the view and loads URL.
        TestApp.networkDown();
        ProjectVRActivity activity = Robolectric.buildActivity(ProjectVRActivity.class, TestApp.projectIntent(ProjectVRActivity.class)).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_connectivity).getVisibility());
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());
        TestApp.networkUp();
        activity.findViewById(R.id.retry).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.no_connectivity).getVisibility());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void missingExtrasSayWhyAndFinish() {
        // Without extras, the activity finishes and explains why in a toast.
        ProjectVRActivity activity = Robolectric.buildActivity(ProjectVRActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("Error occurred while loading this project.", ShadowToast.getTextOfLatestToast());
    }
}
