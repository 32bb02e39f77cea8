/*
 * Shared Glide RequestOptions. DEFAULT_OPTIONS both centre-crops and caches everything on disk;
 * each of the others sets only one of these.
 */
package app.res.dimen;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide request options the screens load thumbnails and stickers with.
 */
public class GlideOptions {
    public static final RequestOptions DEFAULT_OPTIONS = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
    public static final RequestOptions centerCrop = RequestOptions.centerCropTransform();
    public static final RequestOptions CACHE = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);
    /**
     * DATA caches only the fetched source bytes, while ALL also caches the transformed result.
     */
    public static final RequestOptions CACHE_STRATEGY = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA);
}
