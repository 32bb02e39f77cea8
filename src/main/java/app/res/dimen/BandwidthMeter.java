package app.res.dimen;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

/** The app's player wrapper over ExoPlayer: its bandwidth meter, also naming an allocator. */
public interface BandwidthMeter extends com.google.android.exoplayer2.upstream.BandwidthMeter {

    Allocator getAllocator();

    /** The app's meters measure no transfers. */
    @Override
    @Nullable
    default TransferListener getTransferListener() {
        // The player gets no transfer listener from these meters, so no transfer is reported to
        // them.
        return null;
    }
}
