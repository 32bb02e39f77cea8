// Small replacement of the mobile-ffmpeg library (com.arthenica.mobileffmpeg), for this project.
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an FFmpeg command with the system's ffmpeg binary (found on PATH). The command runs
 * without standard input and overwrites an existing output file unless the arguments say
 * otherwise (-y or -n).
 */
public class FFmpeg {

    /** Exit code of a command stopped by an interrupt, as the real library reports a cancel. */
    private static final int RETURN_CODE_CANCEL = 255;

    /** Exit code returned when the ffmpeg binary can't be started. */
    private static final int RETURN_CODE_FAILURE = 1;

    private static final String BINARY = "ffmpeg";

    /** The time field of ffmpeg's progress line, e.g. "time=00:01:02.34" or "time=-00:00:00.04". */
    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");

    private FFmpeg() {
    }

    /**
     * Runs ffmpeg with the given arguments and waits for it to end. Each progress line ffmpeg
     * prints is passed to the statistics callback set in {@link Config}; the rest of the output
     * is kept for {@link Config#printLastCommandOutput(int)}.
     *
     * @return ffmpeg's exit code (0 on success), 1 if ffmpeg could not be run, or 255 if the
     *         calling thread was interrupted while waiting for ffmpeg
     */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.add("-nostdin");
        // mobile-ffmpeg hands the arguments to FFmpeg unchanged; this stub adds -nostdin, and -y
        // unless -y or -n is given.
        if (!containsOption(arguments, "-y") && !containsOption(arguments, "-n")) {
            command.add("-y");
        }
        for (String argument : arguments) {
            command.add(argument);
        }

        StringBuilder output = new StringBuilder();
        Process process;
        try {
            // Unlike mobile-ffmpeg, which runs FFmpeg in-process from its bundled native library,
            // this stub starts a separate ffmpeg process found on PATH.
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.redirectErrorStream(true);
            builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
            process = builder.start();
        } catch (IOException e) {
            output.append("Failed to start ").append(BINARY).append(": ").append(e.getMessage()).append('\n');
            Config.setLastCommandOutput(output.toString());
            return RETURN_CODE_FAILURE;
        }

        try {
            readOutput(process, output);
            int exitCode = process.waitFor();
            Config.setLastCommandOutput(output.toString());
            return exitCode;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            Config.setLastCommandOutput(output.toString());
            return RETURN_CODE_CANCEL;
        } catch (IOException e) {
            process.destroy();
            output.append("Failed to read the output of ").append(BINARY).append(": ").append(e.getMessage()).append('\n');
            Config.setLastCommandOutput(output.toString());
            return RETURN_CODE_FAILURE;
        }
    }

    private static boolean containsOption(String[] arguments, String option) {
        for (String argument : arguments) {
            if (option.equals(argument)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the merged stdout and stderr of the process until it closes. ffmpeg ends its
     * progress lines with '\r', so both '\r' and '\n' end a line here. Progress lines go to the
     * statistics callback; only the last one is kept in the output.
     */
    private static void readOutput(Process process, StringBuilder output) throws IOException {
        Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
        try {
            StringBuilder line = new StringBuilder();
            String lastProgressLine = null;
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                for (int i = 0; i < count; i++) {
                    char c = buffer[i];
                    if (c != '\r' && c != '\n') {
                        line.append(c);
                        continue;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    String text = line.toString();
                    line.setLength(0);
                    if (isProgressLine(text)) {
                        lastProgressLine = text;
                        reportProgress(text);
                    } else {
                        if (lastProgressLine != null) {
                            output.append(lastProgressLine).append('\n');
                            lastProgressLine = null;
                        }
                        output.append(text).append('\n');
                    }
                }
            }
            if (line.length() > 0) {
                String text = line.toString();
                if (isProgressLine(text)) {
                    lastProgressLine = text;
                    reportProgress(text);
                } else {
                    output.append(text).append('\n');
                }
            }
            if (lastProgressLine != null) {
                output.append(lastProgressLine).append('\n');
            }
        } finally {
            reader.close();
        }
    }

    private static boolean isProgressLine(String line) {
        return (line.startsWith("frame=") || line.startsWith("size=")) && line.contains("time=");
    }

    private static void reportProgress(String line) {
        StatisticsCallback callback = Config.getStatisticsCallback();
        if (callback == null) {
            return;
        }
        Matcher matcher = TIME.matcher(line);
        if (!matcher.find()) {
            return;
        }
        long hours = Long.parseLong(matcher.group(2));
        long minutes = Long.parseLong(matcher.group(3));
        double seconds = Double.parseDouble(matcher.group(4));
        long millis = (hours * 3600 + minutes * 60) * 1000 + Math.round(seconds * 1000);
        if (!matcher.group(1).isEmpty()) {
            millis = -millis;
        }
        callback.apply(new Statistics((int) millis));
    }
}
