/*
 * Compares this process's user id with the foreground user id that ActivityManager reports,
 * through static helpers only.
 */
package util;

import android.app.ActivityManager;
import android.os.UserHandle;

public final class UserUtils {

    /** Whether this process runs as the user in the foreground. */
    public static boolean isCurrentUser() {
        return UserHandle.myUserId() == ActivityManager.getCurrentUser();
    }

    private UserUtils() {
    }
}
