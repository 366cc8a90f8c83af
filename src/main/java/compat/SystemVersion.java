/*
 * Answers platform-version questions from Build.VERSION.SDK_INT, which is fixed for the process,
 * so no state is kept.
 */
package compat;

import android.os.Build;

public final class SystemVersion {

    /** Android 13 (T) or later: receivers are registered with an exported flag there. */
    public static boolean isApi33OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    private SystemVersion() {
    }
}
