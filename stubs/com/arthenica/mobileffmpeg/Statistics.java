// Small replacement of the mobile-ffmpeg library (com.arthenica.mobileffmpeg), for this project.
package com.arthenica.mobileffmpeg;

/** One progress report of a running FFmpeg command. */
public class Statistics {

    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** Returns the position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
