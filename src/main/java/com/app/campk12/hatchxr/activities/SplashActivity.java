package com.app.campk12.hatchxr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.utils.ArCoreInstaller;
import com.app.campk12.hatchxr.utils.PreferenceHelper;
import com.app.campk12.hatchxr.utils.WindowUtils;

/**
 * Navigation runs from onResume, not onCreate, so it runs again each time this activity comes back
 * to the foreground. Leaving the foreground cancels the pending launch.
 */
public class SplashActivity extends AppCompatActivity {
    private final Handler handler = new Handler();

    private void openWhenPermitted() {
        ArCoreInstaller.ensureInstalled(this, this::openHatchActivity);
    }

    private void checkAndNavigate() {
        if (PreferenceHelper.shouldCheckArCore(this)) {
            openWhenPermitted();
        } else {
            openHatchActivity();
        }
    }

    private void scheduleHatchLaunch() {
        // Launch after 3000 ms on the current thread's looper; finish() keeps the splash out of
        // the back stack. A first run, before onboarding stored IS_NOT_FIRST_TIME, opens
        // onboarding instead of home.
        handler.postDelayed(() -> {
            boolean notFirstTime = PreferenceHelper.getBoolean(this, "IS_NOT_FIRST_TIME");
            startActivity(new Intent(this, notFirstTime ? HatchActivity.class : OnBoardingActivity.class));
            finish();
        }, 3000);
    }

    private void openHatchActivity() {
        scheduleHatchLaunch();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        WindowUtils.makeFullScreen(getWindow());
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkAndNavigate();
    }
}
