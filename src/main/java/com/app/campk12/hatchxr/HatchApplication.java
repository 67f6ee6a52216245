/*
 * Keeps a process-wide static flag, readable through isConnected, that says whether the device has
 * a usable network. When the application starts it registers a network callback. Each
 * availability, capability or loss event re-reads the active network and overwrites the flag, so
 * the flag is false until the first event arrives.
 */
package com.app.campk12.hatchxr;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

public class HatchApplication extends Application {
    private static boolean connected;

    public static boolean isConnected() {
        return connected;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerConnectivityCallback();
    }

    public void registerConnectivityCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Without the system service no callback is registered, so the flag stays false for the
        // life of the process.
        if (connectivityManager == null)
            return;
        connectivityManager.registerNetworkCallback(builder.build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                updateConnectedState(connectivityManager);
            }

            @Override
            public void onCapabilitiesChanged (Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                updateConnectedState(connectivityManager);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                updateConnectedState(connectivityManager);
            }
        });
    }

    /**
     * Ignores which network fired the event and asks for the currently active one. Losing a
     * secondary network therefore leaves the flag true while another network is still active.
     */
    private void updateConnectedState(ConnectivityManager connectivityManager) {
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
