/*
 * Wraps ExoPlayer's ProgressiveMediaSource for one Uri, built from the given data source and
 * extractor factories. An event listener is added only when both a handler and a listener are
 * given.
 */
package app.res.dimen;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.WrappingMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** The app's player wrapper over ExoPlayer: ExoPlayer's progressive media source for one Uri. */
public final class ExtractorMediaSource extends WrappingMediaSource {

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, @Nullable Handler eventHandler,
            @Nullable MediaSourceEventListener eventListener) {
        super(new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(uri)));
        // A handler without a listener, or a listener without a handler, is dropped rather than
        // half registered.
        if (eventHandler != null && eventListener != null) {
            addEventListener(eventHandler, eventListener);
        }
    }
}
