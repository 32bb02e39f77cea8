/*
 * Holds one 4 x 5 colour matrix for each effect and sets it by index as an ImageView colour
 * filter; the adapter calls applyEffect with its list position, while the numbered methods fix one
 * index each. Each matrix row computes one output channel (red, green, blue, alpha in that order)
 * from the input R, G, B and A, plus the fifth value as an offset, and Android clamps the results
 * to 0..255. Every alpha row is 0, 0, 0, 1, 0, so transparency passes through unchanged.
 */
package com.welrelor.lyrical.videomaker.editactivityy;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The photo editor's colour effects, in the order of its effect list: each sets one colour
 * matrix (4 x 5, offsets in 0..255) as the image view's colour filter.
 */
public class ImageEffects {

    /**
     * Index order is the order the effect thumbnails are listed in, so inserting or reordering a
     * row shifts every effect after it. Worked example for the negative row: red 200 becomes -1 *
     * 200 + 255 = 55. For black and white, pure red (255, 0, 0) gives 0.299 * 255, about 76, in
     * every channel, a dark grey.
     */
    private static final float[][] MATRICES = {
            // black and white
            {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
            // sepia
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            // negative
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            // warm
            {1.2f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0},
            // cool
            {0.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 0, 0, 0, 0, 1, 0},
            // high contrast
            {1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0},
            // faded
            {0.7f, 0, 0, 0, 38, 0, 0.7f, 0, 0, 38, 0, 0, 0.7f, 0, 38, 0, 0, 0, 1, 0},
            // vivid: saturation doubled
            {1.787f, -0.715f, -0.072f, 0, 0, -0.213f, 1.285f, -0.072f, 0, 0, -0.213f, -0.715f, 1.928f, 0, 0, 0, 0, 0, 1, 0},
            // muted: saturation halved
            {0.6065f, 0.3575f, 0.036f, 0, 0, 0.1065f, 0.8575f, 0.036f, 0, 0, 0.1065f, 0.3575f, 0.536f, 0, 0, 0, 0, 0, 1, 0},
            // red
            {1, 0, 0, 0, 0, 0, 0.4f, 0, 0, 0, 0, 0, 0.4f, 0, 0, 0, 0, 0, 1, 0},
            // green
            {0.4f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0.4f, 0, 0, 0, 0, 0, 1, 0},
            // blue
            {0.4f, 0, 0, 0, 0, 0, 0.4f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            // instant photo
            {1.438f, -0.062f, -0.062f, 0, 0, -0.122f, 1.378f, -0.122f, 0, 0, -0.016f, -0.016f, 1.483f, 0, 0, 0, 0, 0, 1, 0},
            // slide film
            {1.129f, -0.397f, -0.040f, 0, 63.7f, -0.164f, 1.084f, -0.055f, 0, 24.7f, -0.168f, -0.560f, 1.601f, 0, 35.6f, 0, 0, 0, 1, 0},
            // strong colour
            {1.913f, -0.855f, -0.092f, 0, 11.8f, -0.309f, 1.766f, -0.106f, 0, -70.4f, -0.231f, -0.750f, 1.848f, 0, 31.0f, 0, 0, 0, 1, 0},
            // brown
            {0.600f, 0.346f, -0.271f, 0, 47.4f, -0.038f, 0.861f, 0.151f, 0, -37.0f, 0.241f, -0.074f, 0.450f, 0, -7.6f, 0, 0, 0, 1, 0},
            // old photo
            {0.628f, 0.320f, -0.040f, 0, 9.7f, 0.026f, 0.644f, 0.033f, 0, 7.5f, 0.047f, -0.085f, 0.524f, 0, 5.2f, 0, 0, 0, 1, 0},
            // night
            {0.5f, 0, 0, 0, 0, 0, 0.6f, 0, 0, 0, 0, 0, 0.9f, 0, 0, 0, 0, 0, 1, 0},
            // red and blue swapped
            {0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0},
    };

    /** Applies the effect at the position of the effect list. */
    static void applyEffect(ImageView imageView, int position) {
        // The position must lie in 0..18, the 19 rows of MATRICES, or the array read throws
        // ArrayIndexOutOfBoundsException; a new filter is made on each call and replaces any
        // filter the view had.
        imageView.setColorFilter(new ColorMatrixColorFilter(MATRICES[position]));
    }

    /**
     * Each numbered method applies the row one below its ordinal, so the first applies index 0
     * (black and white).
     */
    public static void applyFirstEffect(ImageView imageView) {
        applyEffect(imageView, 0);
    }

    public static void applySecondEffect(ImageView imageView) {
        applyEffect(imageView, 1);
    }

    public static void applyThirdEffect(ImageView imageView) {
        applyEffect(imageView, 2);
    }

    public static void applyFourthEffect(ImageView imageView) {
        applyEffect(imageView, 3);
    }

    public static void applyFifthEffect(ImageView imageView) {
        applyEffect(imageView, 4);
    }

    public static void applySixthEffect(ImageView imageView) {
        applyEffect(imageView, 5);
    }

    /**
     * Index 6, faded, keeps 0.7 of each channel and adds 38, so black rises to 38 and white drops
     * to about 217.
     */
    public static void applySeventhEffect(ImageView imageView) {
        applyEffect(imageView, 6);
    }

    public static void applyEighthEffect(ImageView imageView) {
        applyEffect(imageView, 7);
    }

    public static void applyNinthEffect(ImageView imageView) {
        applyEffect(imageView, 8);
    }

    public static void applyTenthEffect(ImageView imageView) {
        applyEffect(imageView, 9);
    }

    public static void applyEleventhEffect(ImageView imageView) {
        applyEffect(imageView, 10);
    }

    public static void applyTwelfthEffect(ImageView imageView) {
        applyEffect(imageView, 11);
    }

    public static void applyThirteenthEffect(ImageView imageView) {
        applyEffect(imageView, 12);
    }

    public static void applyFourteenthEffect(ImageView imageView) {
        applyEffect(imageView, 13);
    }

    public static void applyFifteenthEffect(ImageView imageView) {
        applyEffect(imageView, 14);
    }

    public static void applySixteenthEffect(ImageView imageView) {
        applyEffect(imageView, 15);
    }

    public static void applySeventeenthEffect(ImageView imageView) {
        applyEffect(imageView, 16);
    }

    public static void applyEighteenthEffect(ImageView imageView) {
        applyEffect(imageView, 17);
    }

    /**
     * The last index, 18, swaps red and blue: (255, 0, 0) shows as (0, 0, 255).
     */
    public static void applyNineteenthEffect(ImageView imageView) {
        applyEffect(imageView, 18);
    }
}
