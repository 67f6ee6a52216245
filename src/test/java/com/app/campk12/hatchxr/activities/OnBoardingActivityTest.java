/*
 * Checks the onboarding pager: the Next button, the page dots, the clip each page plays, the
 * highlighted link in the step text, and the Get Started handoff to HatchActivity. It also checks
 * the splash's one-time ARCore check, whose result is stored in PreferenceHelper. Each test builds
 * a fresh, resumed OnBoardingActivity with the network up and lets 100 ms of looper time run
 * before looking up views. tearDown sets ARCore availability back to SUPPORTED_INSTALLED, because
 * it is set through ArCoreApk.getInstance(), which other tests also read.
 */
package com.app.campk12.hatchxr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.TestApp;
import com.app.campk12.hatchxr.utils.PreferenceHelper;
import com.google.ar.core.ArCoreApk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private OnBoardingActivity activity;
    private ViewPager pager;
    private Button next, getStarted;

    @Before
    public void setUp() {
        TestApp.networkUp();
        activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // Lets work posted during setup run before the views are read.
        TestApp.idle(100);
        pager = activity.findViewById(R.id.pager_introduction);
        next = activity.findViewById(R.id.btn_next);
        getStarted = activity.findViewById(R.id.btn_get_started);
    }

    /**
     * Returns the index of the dot whose drawable was created from selected_item_dot, or -1 if
     * there is none. A second selected dot fails the test: if dots 0 and 1 were both selected, it
     * fails at i = 1.
     */
    private int selectedDot() {
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots);
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            if (res == R.drawable.selected_item_dot) {
                assertEquals("one dot selected", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    private void assertClip(int videoId, int rawId) {
        VideoView video = activity.findViewById(videoId);
        assertEquals("android.resource://" + context.getPackageName() + "/" + rawId, shadowOf(video).getVideoURIString());
        assertEquals("raw", context.getResources().getResourceTypeName(rawId));
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void nextWalksTheFourPagesThenGetStartedOpensHomeForGood() throws Exception {
        // Four pages and four dots. The first page starts selected, and Get Started stays hidden
        // until the last page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.viewPagerCountDots)).getChildCount());
        assertEquals(0, selectedDot());
        assertEquals(View.GONE, getStarted.getVisibility());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selectedDot());
        // The second page (index 1) plays the marker-based clip.
        assertClip(R.id.video_view, R.raw.onboarding_markerbased);

        next.performClick();
        // Gives the page change a second of looper time before its clip is checked.
        TestApp.idle(1000);
        assertClip(R.id.video_view1, R.raw.onboarding_markerless);
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        TestApp.idle(1000);
        assertEquals(3, selectedDot());
        assertClip(R.id.video_view2, R.raw.onboarding_create_your_own);
        // On the last page (index 3), Get Started takes the place of Next.
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        assertEquals(View.GONE, next.getVisibility());

        // The step text must carry exactly one ForegroundColorSpan, covering just the web address
        // and tinted colorAccent.
        Spanned steps = (Spanned) ((TextView) activity.findViewById(R.id.tvSubTitleStep1)).getText();
        ForegroundColorSpan[] spans = steps.getSpans(0, steps.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("https://web.example", steps.subSequence(steps.getSpanStart(spans[0]), steps.getSpanEnd(spans[0])).toString());
        assertEquals(context.getColor(R.color.colorAccent), spans[0].getForegroundColor());

        // Get Started finishes onboarding, starts HatchActivity and sets IS_NOT_FIRST_TIME, so a
        // later launch skips onboarding.
        getStarted.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(HatchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceHelper.getBoolean(context, "IS_NOT_FIRST_TIME"));
    }

    @Test
    public void goingBackFromTheLastPageBringsNextBack() {
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        // Stepping back from the last page (3) to 2 must move the dot to 2, show Next again and
        // hide Get Started.
        pager.setCurrentItem(2);
        assertEquals(2, selectedDot());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, getStarted.getVisibility());
    }

    @Test
    public void splashChecksArCoreOnlyOnce() throws Exception {
        // With ARCore supported but not installed, one splash launch records AR as supported,
        // marks the install as needed and turns off the check flag.
        ArCoreApk.getInstance().setAvailability(ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(PreferenceHelper.isArSupported(context));
        assertTrue(PreferenceHelper.shouldInstallArCore(context));
        assertFalse(PreferenceHelper.shouldCheckArCore(context));

        // A second splash launch, now with the device reported unsupported, still reads AR as
        // supported. The first result is kept and the check is not run again.
        ArCoreApk.getInstance().setAvailability(ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(PreferenceHelper.isArSupported(context));
    }

    @After
    public void tearDown() {
        ArCoreApk.getInstance().setAvailability(ArCoreApk.Availability.SUPPORTED_INSTALLED);
    }
}
