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
        // Mobile or Wi-Fi, connected or connecting, counts as online. A type the device lacks
        // (null) counts as not connected.
        for (int type = ConnectivityManager.TYPE_MOBILE; type <= ConnectivityManager.TYPE_WIFI; type++) {
            NetworkInfo info = cm.getNetworkInfo(type);
            if (info != null && (info.getState() == NetworkInfo.State.CONNECTED || info.getState() == NetworkInfo.State.CONNECTING)) {
                return true;
            }
        }
        return false;
    }
}
