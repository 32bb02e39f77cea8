package app.res.dimen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.welrelor.lyrical.videomaker.newdata.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the connection for the screens: a new listener is told the current state at once, and
 * every listener is told each change after that, until its screen removes it when destroyed.
 */
public class NetworkMonitor extends BroadcastReceiver {

    /**
     * One monitor for the whole process, created on first use and kept after that.
     */
    private static NetworkMonitor instance;
    private final List<NetworkStateListener> listeners = new ArrayList<>();
    private Context registeredWith;

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public void addListener(NetworkStateListener listener) {
        Context context = MyApplication.getInstance();
        // The receiver is registered again only when the application object differs from the last
        // one, so one application never registers it twice.
        if (registeredWith != context) {
            // A new application (the process started again) starts with no screens listening.
            listeners.clear();
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registeredWith = context;
        }
        // Adding the same listener twice keeps one entry, so it hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // The listener learns the current state now, even when the receiver was registered
        // earlier.
        listener.onConnectionChanged(NetworkUtils.isConnected(context));
    }

    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetworkUtils.isConnected(context);
        // The loop runs over a copy, so a listener may remove itself inside its callback without
        // breaking the loop.
        for (NetworkStateListener listener : new ArrayList<>(listeners)) {
            listener.onConnectionChanged(connected);
        }
    }
}
