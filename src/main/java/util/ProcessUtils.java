/*
 * Three lookups over system services: the foreground package from the top activity, the home
 * activity's process from intent resolution, and a kill pass over the running processes. The kill
 * pass skips this app's processes and an exclusion set, and calls killBackgroundProcesses once per
 * package of each remaining process.
 */
package util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** Finds the foreground and home processes and kills the others through the activity manager. */
public final class ProcessUtils {

    /** The package (and default process name) of the top activity, or null. */
    public static String getForegroundProcess(Context context) {
        ComponentName top = ActivityUtils.getTopActivity(context);
        // Returns the package name, not the process name; the two match only when the app runs in
        // its default process.
        return top == null ? null : top.getPackageName();
    }

    /** The process of the default home activity, or null. */
    public static String getHomeProcess(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // Only activities that declare the default category are considered; null when nothing
        // resolves.
        return info == null || info.activityInfo == null ? null : info.activityInfo.processName;
    }

    /**
     * Kills every running app process except this app's and those whose process or package name is
     * in excluded; returns how many it killed.
     */
    public static int killProcesses(Context context, Set<String> excluded) {
        ActivityManager am = context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        int count = 0;
        if (processes == null) return 0;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A process without a package list is treated as a single package named like the
            // process.
            String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
            // Example: a process listing packages a and b is skipped when excluded holds b. So is
            // any process whose name is excluded, or that hosts this app's package.
            if (excluded.contains(process.processName) || Arrays.asList(packages).contains(context.getPackageName())
                    || Arrays.stream(packages).anyMatch(excluded::contains)) {
                continue;
            }
            for (String pkg : packages) am.killBackgroundProcesses(pkg);
            // Counts processes whose packages were asked to be killed, not confirmed deaths; a
            // process with two packages makes two kill calls but counts once.
            count++;
        }
        return count;
    }

    private ProcessUtils() {
    }
}
