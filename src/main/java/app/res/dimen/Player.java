package app.res.dimen;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/** The app's player wrapper over ExoPlayer: old listener shapes fed by ExoPlayer's Listener. */
public interface Player {

    /** An ExoPlayer listener that also gets the old callbacks ExoPlayer no longer has. */
    interface EventListener extends com.google.android.exoplayer2.Player.Listener {

        /**
         * This is the old three-argument form, reached through the two-argument override below.
         */
        default void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onSeekProcessed() {
        }

        /** Passes the manifest of a single-window timeline, as the old callback did. */
        @Override
        default void onTimelineChanged(Timeline timeline, int reason) {
            // Only a timeline with exactly one window passes its manifest; an empty or
            // multi-window timeline passes null.
            Object manifest = timeline.getWindowCount() == 1
                    ? timeline.getWindow(0, new Timeline.Window()).manifest : null;
            onTimelineChanged(timeline, manifest, reason);
        }

        /** Reads the player's current track groups and selections when its tracks change. */
        @Override
        default void onEvents(com.google.android.exoplayer2.Player player,
                com.google.android.exoplayer2.Player.Events events) {
            // onEvents gets whole batches of events. Only a batch holding a tracks change, from an
            // ExoPlayer, reaches the old callback, because the track getters exist only on
            // ExoPlayer.
            if (events.contains(com.google.android.exoplayer2.Player.EVENT_TRACKS_CHANGED)
                    && player instanceof ExoPlayer) {
                ExoPlayer exoPlayer = (ExoPlayer) player;
                onTracksChanged(exoPlayer.getCurrentTrackGroups(), exoPlayer.getCurrentTrackSelections());
            }
        }

        /** A seek is processed when ExoPlayer reports its position discontinuity. */
        @Override
        default void onPositionDiscontinuity(com.google.android.exoplayer2.Player.PositionInfo oldPosition,
                com.google.android.exoplayer2.Player.PositionInfo newPosition, int reason) {
            // Other discontinuity reasons, such as auto transitions or removals, are not counted
            // as seeks.
            if (reason == com.google.android.exoplayer2.Player.DISCONTINUITY_REASON_SEEK) {
                onSeekProcessed();
            }
        }
    }

    /** The same listener under its newer name. */
    interface Listener extends EventListener {
    }
}
