package app.res.dimen;

/**
 * Told by NetworkMonitor when the connection comes or goes.
 */
public interface NetworkStateListener {
    /**
     * connected is true only when there is an active network and it is connected now.
     */
    void onConnectionChanged(boolean connected);
}
