/*
 * Holds shared static values and a single lazily created instance that lists the font files
 * bundled in the app's assets. The static fields are set once when the class loads and can be read
 * or reassigned from anywhere. fontNames and bitmap belong to the single instance.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

public class ThemeResources {
    /**
     * Starts as true, set in the static initializer.
     */
    public static Boolean enabledFlag;
    /**
     * Final, so the array reference cannot be replaced, though its elements can still be changed.
     */
    public static final int[] palette;
    public static String placeholder;
    public static Uri sharedUri;
    /** The sticker category the photo editor shows. */
    public static String selectedCategory;

    public String[] fontNames;
    public Bitmap bitmap;

    private static ThemeResources instance;
    static {
        enabledFlag = Boolean.valueOf(true);
        // Filled once in the static initializer, when the class first loads.
        palette = new int[]{-10215914, -5688794, -2520960, -11918502, -8569704, -2968354, -15383712, -14388829, -5649181, -15443406, -14509740, -8532320, -8559096, -2839539, -399457, -9556992, -4568576, -1197159, -14997967, -13746093, -5327169, -16777216, -16776961, -16711936, -65536, -256, -16711681, -65281, -12566464, -8355712, -8355585, -8323200, -32640, -128, -8323073, -32513, -1, -1499549, -769226, -43230, -26624, -16121, -5317, -3285959, -7617718, -11751600, -16738680, -16728876, -16537100, -14575885, -12627531, -10011977, -6543440, -5434281, -3790808, -2604267, -1086464, -28928, -415707, -6382300, -11171025, -13730510, -16750244, -16743537, -16615491, -15374912, -14142061, -12245088, -9823334, -16777216, -16777088, -16744448, -8388608, -8388480, -8355840, -16744320, -8355712, -12566464, -16776961, -16711936, -65536, -65281, -256, -16711681};
        placeholder = "";
    }

    /**
     * Get singleton instance
     */
    public static ThemeResources getInstance() {
        if (instance == null) {
            instance = new ThemeResources();
        }
        return instance;
    }

    public String[] listFontNames(Activity activity) {
        try {
            // Lists the entry names in the assets "fonts" folder, not full paths.
            this.fontNames = activity.getAssets().list("fonts");
        } catch (IOException exception) {
            // On failure the exception is only printed. The method returns the earlier fontNames,
            // which is null if no listing has succeeded yet.
            exception.printStackTrace();
        }
        return this.fontNames;
    }
}
