/*
 * Drives the launch path from SplashActivity under Robolectric. Each test builds the splash, moves
 * the main looper's clock and checks which activity the splash asked to start. The setup starts
 * the API server and brings the network up before any activity is built, so screens that load on
 * start find both. Whether the splash leads to onboarding or to HatchActivity turns on the
 * "IS_NOT_FIRST_TIME" flag in PreferenceHelper.
 */
package com.app.campk12.hatchxr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.TestApp;
import com.app.campk12.hatchxr.explore.ExploreFragment;
import com.app.campk12.hatchxr.utils.PreferenceHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestApp.useApiServer();
        TestApp.networkUp();
    }

    /**
     * The splash starts the next screen after a delay, so 3 s of looper time passes first. The
     * splash must be finishing by then, or the assertion fails before TestApp.startNext builds and
     * resumes the activity it started.
     */
    private Activity launchAndWait() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.idle(3000);
        assertTrue(splash.isFinishing());
        return TestApp.startNext(splash);
    }

    @Test
    public void firstRunEndsOnOnboarding() throws Exception {
        assertEquals(OnBoardingActivity.class, launchAndWait().getClass());
    }

    @Test
    public void laterRunEndsOnHomeShowingExplore() throws Exception {
        // Marks the app as already run, so the splash goes to HatchActivity instead of onboarding.
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), "IS_NOT_FIRST_TIME", true);
        HatchActivity home = (HatchActivity) launchAndWait();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        assertEquals(R.id.home, navigation.getSelectedItemId());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof ExploreFragment);
    }

    @Test
    public void leavingDuringTheDelayCancelsItsLaunch() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity splash = shadowOf(controller.get());
        TestApp.idle(1000);
        // Pausing 1 s into the delay must cancel the pending launch: 3 more seconds pass, past
        // when it would have fired, yet nothing has been started.
        controller.pause();
        TestApp.idle(3000);
        assertNull(splash.getNextStartedActivity());
        // After resuming, 3 s is enough for one launch. getNextStartedActivity consumes the intent
        // it returns, so the second call returns null unless the splash launched twice.
        controller.resume();
        TestApp.idle(3000);
        assertNotNull(splash.getNextStartedActivity());
        assertNull(splash.getNextStartedActivity());
    }
}
