package app.res.dimen;

/**
 * Counts taps on templates, so that every second tap shows an interstitial first.
 */
public class ClickCounter {
    /**
     * Shared by every screen; starts at zero with the process.
     */
    public static int count = 0;
}
