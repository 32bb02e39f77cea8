// Small replacement of the mobile-ffmpeg library (com.arthenica.mobileffmpeg), for this project.
package com.arthenica.mobileffmpeg;

import android.util.Log;

/** Global settings of the FFmpeg replacement: the statistics callback and the last output. */
public class Config {

    private static final String TAG = "mobile-ffmpeg";

    /** Longest text handed to one Log call; the log drops what goes past about 4000 chars. */
    private static final int LOG_CHUNK = 4000;

    private static volatile StatisticsCallback statisticsCallback;
    private static volatile String lastCommandOutput = "";

    private Config() {
    }

    /** Sets the callback that receives the statistics of the next commands; null disables it. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Prints the output of the last command to the Android log with the given priority. */
    public static void printLastCommandOutput(int logPriority) {
        String output = lastCommandOutput;
        int start = 0;
        while (start < output.length()) {
            int end = Math.min(output.length(), start + LOG_CHUNK);
            Log.println(logPriority, TAG, output.substring(start, end));
            start = end;
        }
    }

    static StatisticsCallback getStatisticsCallback() {
        return statisticsCallback;
    }

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output == null ? "" : output;
    }
}
