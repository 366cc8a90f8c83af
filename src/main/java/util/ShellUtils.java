/*
 * Both entry points start sh -c with the command and read its output fully before waiting, so the
 * child cannot stall on a full pipe. exec discards that output and keeps the exit code;
 * execWithResult keeps standard output. Failures are logged with the command and returned as -1 or
 * "".
 */
package util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs one command line through the shell (sh -c), so redirections and pipes work, e.g.
 * "echo 1 > /sys/..." and "cat /sys/...". The root flag of execWithResult is kept for its callers:
 * commands run in this app's own shell.
 */
public final class ShellUtils {
    private static final String TAG = "ShellUtils";

    /** Runs the command and waits for it; returns its exit code, or -1 when it could not run. */
    public static int exec(String command) {
        try {
            // Merging standard error into the output lets one drain read both streams.
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            readAll(process.getInputStream());
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.w(TAG, "exec failed: " + command, e);
            return -1;
        }
    }

    /** Runs the command and returns what it printed on standard output ("" when it could not run). */
    public static String execWithResult(String command, boolean root) {
        try {
            // Standard error is not merged here, so only standard output is captured.
            Process process = new ProcessBuilder("sh", "-c", command).start();
            String out = readAll(process.getInputStream());
            process.waitFor();
            return out;
        } catch (IOException | InterruptedException e) {
            Log.w(TAG, "exec failed: " + command, e);
            return "";
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops at the end of the stream, when read returns -1.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        // The bytes are decoded with the platform's default charset.
        return out.toString();
    }

    private ShellUtils() {
    }
}
