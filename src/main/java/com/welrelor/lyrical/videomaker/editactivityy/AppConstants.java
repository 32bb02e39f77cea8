/*
 * Holds one public static string used as the app's name.
 */
package com.welrelor.lyrical.videomaker.editactivityy;

public class AppConstants {

    public static String appName = "Photo Mixer";
}
