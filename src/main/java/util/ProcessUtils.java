package util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The foreground and home apps, and stopping the running apps a caller does not spare.
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** The package of the task on top, or null when there is none. */
    public static String getForegroundProcess(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks =
                context.getSystemService(ActivityManager.class).getRunningTasks(1);
        if (tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        return tasks.get(0).topActivity.getPackageName();
    }

    /** The package of the default home app, or null when none resolves. */
    public static String getHomeProcess(Context context) {
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                PackageManager.MATCH_DEFAULT_ONLY);
        return home == null || home.activityInfo == null ? null : home.activityInfo.packageName;
    }

    /**
     * Force-stops the packages of the running processes, except the excluded ones, this app and
     * system apps (the ignore list offers user apps only). Returns how many were stopped.
     */
    public static int killProcesses(Context context, Set<String> excluded) {
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        Set<String> stopped = new HashSet<>();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return 0;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            for (String packageName : process.pkgList) {
                if (excluded.contains(packageName) || packageName.equals(context.getPackageName())
                        || isSystemApp(context, packageName) || !stopped.add(packageName)) {
                    continue;
                }
                activityManager.forceStopPackage(packageName);
            }
        }
        return stopped.size();
    }

    private static boolean isSystemApp(Context context, String packageName) {
        try {
            return (context.getPackageManager().getApplicationInfo(packageName, 0).flags
                    & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
