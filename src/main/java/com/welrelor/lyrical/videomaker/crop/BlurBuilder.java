/*
 * Produces a blurred, downscaled copy of a bitmap and shows it in an ImageView. The builder is set
 * up through chained setters and then run with into(). into() either blurs on the calling thread
 * or hands the work to an AsyncTask that posts the result back to the view. Both paths go through
 * blur(), which reads the builder's fields at the moment it runs.
 */
package com.welrelor.lyrical.videomaker.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BlurBuilder  {

    private Bitmap sourceBitmap;
    /**
     * Fraction applied to each side before blurring, so a 1000x800 source is blurred and returned
     * at 300x240.
     */
    private float scale = 0.3f;
    private float radius = 8.0f;
    /**
     * Upper bound for the radius; ScriptIntrinsicBlur accepts radii only in the range (0, 25].
     */
    private float maxRadius = 25.0f;
    /**
     * When false, into() blurs on the calling thread.
     */
    private boolean async = false;
    private Context context;

    private BlurBuilder(Context context) {
        this.context = context;
    }

    public static BlurBuilder create(Context context) {
        return new BlurBuilder(context);
    }

    // Downscales the source bitmap and blurs it with RenderScript
    Bitmap blur() {
        // With no source, null is returned; in synchronous mode that null reaches setImageBitmap
        // and clears the view.
        if (sourceBitmap == null) {
            return sourceBitmap;
        }

        Bitmap inputBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                Math.round(sourceBitmap.getWidth() * scale),
                Math.round(sourceBitmap.getHeight() * scale),
                false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        // The intrinsic writes the blurred pixels into tmpOut; outputBitmap only receives them
        // through the copyTo that follows.
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // The result is in outputBitmap, so the RenderScript objects are released here.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        renderScript.destroy();
        return outputBitmap;
    }

    // Radii outside (0, maxRadius) fall back to maxRadius
    public BlurBuilder setRadius(float radius) {
        // For example, 10 stays 10, while 0, a negative value or 30 all become 25.
        if (radius >= maxRadius || radius <= 0) {
            this.radius = maxRadius;
        } else {
            this.radius = radius;
        }
        return this;
    }

    public BlurBuilder setSource(Bitmap source) {
        this.sourceBitmap = source;
        return this;
    }

    public BlurBuilder setAsync(boolean isAsync) {
        this.async = isAsync;
        return this;
    }

    /**
     * Any exception thrown while starting the async task is swallowed, so in that case nothing is
     * shown.
     */
    public void into(ImageView imageView) {
        if (async) {
            try {
                new BlurAsyncTask(this, imageView).execute();
            } catch (Exception e) {
                // no-op
            }
        } else {
            try {
                // Blurs on the calling thread, which is blocked for the whole RenderScript pass.
                imageView.setImageBitmap(blur());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves blur() off the calling thread; AsyncTask delivers onPostExecute on the UI thread,
     * where the view can be updated.
     */
    private class BlurAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Held weakly so a pending task does not keep a closed screen's ImageView reachable.
         */
        private WeakReference<ImageView> viewRef;
        final BlurBuilder builder;

        public BlurAsyncTask(BlurBuilder blurbuilder, ImageView imageview) {
            builder = blurbuilder;
            viewRef = new WeakReference<ImageView>(imageview);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return blurInBackground(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showResult(bitmap);
        }

        protected void showResult(Bitmap bitmap) {
            ImageView imageview = viewRef.get();
            // Skips the update when the view has been collected or when blur() returned null for a
            // missing source.
            if (imageview != null && bitmap != null) {
                imageview.setImageBitmap(bitmap);
            }
        }

        protected Bitmap blurInBackground(Void... params) {
            return builder.blur();
        }
    }

}
