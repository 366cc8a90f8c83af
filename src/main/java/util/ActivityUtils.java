/*
 * Asks the activity manager for at most one running task, the front one, and returns its top
 * activity.
 */
package util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public final class ActivityUtils {

    /** The activity on top of the front task, or null when there is none. */
    public static ComponentName getTopActivity(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = context.getSystemService(ActivityManager.class).getRunningTasks(1);
        // Also null when the front task reports no top activity.
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    private ActivityUtils() {
    }
}
