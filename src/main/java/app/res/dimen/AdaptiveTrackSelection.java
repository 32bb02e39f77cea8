package app.res.dimen;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

/** The app's player wrapper over ExoPlayer: adaptive track selection with the app's meter. */
public final class AdaptiveTrackSelection {

    /**
     * Only holds the Factory; never instantiated.
     */
    private AdaptiveTrackSelection() {
    }

    /** Makes ExoPlayer's adaptive selections, estimating bandwidth with the meter it was given. */
    public static final class Factory implements ExoTrackSelection.Factory {
        private final ExoTrackSelection.Factory factory =
                new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        /**
         * The meter the player passes in is not used; every selection estimates bandwidth with the
         * meter given to the constructor.
         */
        @Override
        public ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions,
                com.google.android.exoplayer2.upstream.BandwidthMeter playerMeter,
                MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            return factory.createTrackSelections(definitions, bandwidthMeter, mediaPeriodId, timeline);
        }
    }
}
