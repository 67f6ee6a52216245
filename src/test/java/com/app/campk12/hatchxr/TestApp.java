package com.app.campk12.hatchxr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ProjectApiServer;

/**
 * What the phone's system does for the tests: network up or down, the API server, the clock, and
 * starting the activity that the app asked for.
 */
public final class TestApp {
    private static ProjectApiServer server;

    static {
        // Retrofit and OkHttp choose their Android platform, which hands responses to the main
        // thread as on a phone, by this property.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * Starts the API stand-in once and points ApiClient at it.
     */
    public static synchronized void useApiServer() throws Exception {
        if (server == null) {
            server = new ProjectApiServer(0);
            System.setProperty("hatchxr.api.url", server.baseUrl());
        }
    }

    /**
     * Brings the network up. Frames then run only as the clock moves, so a spinner that animates
     * for ever does not keep the main looper busy for ever.
     */
    public static void networkUp() {
        ShadowChoreographer.setPaused(true);
        setNetwork(true);
    }

    public static void networkDown() {
        setNetwork(false);
    }

    /**
     * Sets the active network's state and tells every registered callback, as the system would.
     */
    private static void setNetwork(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (up) callback.onAvailable(manager.getActiveNetwork());
            else callback.onLost(manager.getActiveNetwork());
        }
    }

    public static ProjectApiServer apiServer() {
        return server;
    }

    /**
     * Stops the API server, runs the step, then serves again on the same port.
     */
    public static void withApiServerDown(Runnable step) throws Exception {
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        try {
            step.run();
        } finally {
            server = new ProjectApiServer(port);
        }
    }

    /**
     * Lets the main looper run, as the phone's would, until the condition holds (30 s at most):
     * answers from the network and debounced input arrive on other threads.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // One frame more, so that what changed is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static Intent projectIntent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("developerName", "ava")
                .putExtra("projectName", "solar-system")
                .putExtra("projectDisplayName", "Solar System");
    }

    /** Sends a message to the page's "messageHandler", as the page's script would. */
    public static void postFromPage(WebView webView, String message) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("messageHandler");
        java.lang.reflect.Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, "{\"message\":\"" + message + "\"}");
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds and resumes the activity that from started last, or returns null when it started none.
     */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
