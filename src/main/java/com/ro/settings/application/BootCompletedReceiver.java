/*
 * Reads the auto-launch package set once per broadcast and starts each package's launch activity,
 * in the set's iteration order.
 */
package com.ro.settings.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import config.DisplayController;

/** After boot, starts each app on the auto-launch list; an app no longer installed is skipped. */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        for (String packageName : DisplayController.autoLaunchPackages.get()) {
            // The launch intent already carries FLAG_ACTIVITY_NEW_TASK.
            Intent launch = pm.getLaunchIntentForPackage(packageName);
            // The launch intent is null when the package is gone or has no launcher activity.
            if (launch != null) {
                context.startActivity(launch);
            }
        }
    }
}
