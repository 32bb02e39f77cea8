package com.welrelor.lyrical.videomaker.editactivityy;

import java.util.ArrayList;

/**
 * Holds app-wide static values.
 */
public class AppConstants {

    public static String appName = "Photo Mixer";

    static {
        new ArrayList<>();
    }
}
