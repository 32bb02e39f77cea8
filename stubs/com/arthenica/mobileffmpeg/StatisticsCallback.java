// Small replacement of the mobile-ffmpeg library (com.arthenica.mobileffmpeg), for this project.
package com.arthenica.mobileffmpeg;

/**
 * Receives the statistics of a running FFmpeg command. Registered with
 * {@link Config#enableStatisticsCallback(StatisticsCallback)}.
 */
public interface StatisticsCallback {

    /** Called on the thread that runs {@link FFmpeg#execute(String[])}, once per progress line. */
    void apply(Statistics statistics);
}
