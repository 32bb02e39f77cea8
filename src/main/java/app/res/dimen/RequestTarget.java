package app.res.dimen;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A Glide target for screens that only take the loaded resource and keep no view to clear.
 */
public abstract class RequestTarget<T> extends CustomTarget<T> {

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
