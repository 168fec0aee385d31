// Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica.mobileffmpeg; native, and not served by any
// registry): runs the host's ffmpeg program (Debian's, on the PATH) with the command's arguments.
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {

    /** Returns ffmpeg's exit code: 0 on success. */
    public static int execute(String command) {
        List<String> arguments = new ArrayList<>();
        arguments.add("ffmpeg");
        arguments.addAll(splitArguments(command));
        try {
            Process process = new ProcessBuilder(arguments).redirectErrorStream(true).start();
            try (InputStream output = process.getInputStream()) {
                byte[] buffer = new byte[4096];
                while (output.read(buffer) != -1) {
                    // ffmpeg's log is drained so that it cannot block on a full pipe
                }
            }
            return process.waitFor();
        } catch (IOException e) {
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        }
    }

    /** Splits a command line at spaces; a part in single or double quotes stays one argument. */
    static List<String> splitArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inArgument = false;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                inArgument = true;
            } else if (Character.isWhitespace(c)) {
                if (inArgument) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) {
            arguments.add(current.toString());
        }
        return arguments;
    }
}
