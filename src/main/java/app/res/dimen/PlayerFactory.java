package app.res.dimen;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelector;

/** The app's player wrapper over ExoPlayer: builds the real ExoPlayer a screen plays through. */
public final class PlayerFactory {

    /**
     * There are no instances; use create.
     */
    private PlayerFactory() {
    }

    /** A new ExoPlayer that selects tracks with the given selector. */
    public static ExoPlayer create(Context context, TrackSelector trackSelector) {
        // The caller owns the returned player and must release it when it is done with it.
        return new ExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
    }
}
