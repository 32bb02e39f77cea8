package com.welrelor.lyrical.videomaker.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Lazily created singleton with no state; every call reads the current connection.
 */
public class NetworkChecker {

    // Singleton instance
    private static NetworkChecker instance;

    /**
     * Get singleton instance
     */
    public static NetworkChecker getInstance() {
        if (instance == null) {
            instance = new NetworkChecker();
        }
        return instance;
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Indices 0 and 1 are the mobile and Wi-Fi legacy network types; either connected or
        // connecting counts as online. A device lacking either type returns null from
        // getNetworkInfo and throws.
        if (cm.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED || cm.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING || cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING || cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        //noinspection RedundantIfStatement
        if (cm.getNetworkInfo(0).getState() != NetworkInfo.State.DISCONNECTED && cm.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED) {
            return false;
        } else return false;
    }
}
