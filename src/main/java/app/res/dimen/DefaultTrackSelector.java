package app.res.dimen;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

/** The app's player wrapper over ExoPlayer: its default track selector, from a selection factory. */
public final class DefaultTrackSelector extends com.google.android.exoplayer2.trackselection.DefaultTrackSelector {

    public DefaultTrackSelector(ExoTrackSelection.Factory trackSelectionFactory) {
        // Built without a Context, so the parameters leave out anything taken from the device,
        // such as its display size.
        super(Parameters.DEFAULT_WITHOUT_CONTEXT, trackSelectionFactory);
    }
}
