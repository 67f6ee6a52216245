/*
 * Sets a window's system-bar flags for edge-to-edge, full-screen and immersive layouts.
 */
package com.app.campk12.hatchxr.utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class WindowUtils {

    /**
     * Lets the content draw behind the status bar.
     */
    public static void setEdgeToEdge(Window window) {
        // LAYOUT_STABLE keeps the content insets fixed, while LAYOUT_FULLSCREEN lays the content
        // out beneath the status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Transparent so the content drawn beneath shows through.
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    public static void makeFullScreen(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Hides the status and navigation bars until the user swipes them back in.
     */
    public static void hideSystemUi(Window window) {
        // Sticky immersion lets swiped-in bars hide again on their own; the LAYOUT flags lay the
        // content out as if the bars were gone, so it does not shift when they return.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
