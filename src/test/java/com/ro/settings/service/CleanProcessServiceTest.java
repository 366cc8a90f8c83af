/*
 * Drives the power-saving cleanup end to end. A screen-off broadcast must start
 * CleanProcessService after the number of seconds in delayedExecution. The service must then kill
 * only the background package that is not ignored, not white-listed, not the home app and not the
 * top task.
 */
package com.ro.settings.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import config.DisplayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanProcessServiceTest {

    @Test
    public void standbyCleansAllButProtectedWhitelistedHomeAndForegroundProcesses() {
        Application app = RuntimeEnvironment.getApplication();
        // Sent sticky, so receivers that register later still get it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)); // the system's battery status
        ShadowActivityManager activityManager = shadowOf(app.getSystemService(ActivityManager.class));
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // The activity manager's shadow keeps the last package killed: the spared ones come after.
        for (String name : new String[] {"a.game", "a.kept", "a.white", "a.home", "a.top"}) {
            // Each fake process runs one package named like the process, so the package recorded
            // by the shadow can be matched by name.
            processes.add(new ActivityManager.RunningAppProcessInfo(name, 1, new String[] {name}));
        }
        // a.kept is spared through ignoredPackages, a.white through whiteListPackages, a.home as
        // the resolved home activity and a.top as the top task. Only a.game may be killed.
        activityManager.setProcesses(processes);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("a.top", "a.top.Main");
        activityManager.setTasks(Collections.singletonList(top));
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "a.home";
        home.activityInfo.processName = "a.home";
        // a.home is registered as the answer to the home intent, so the service can work out which
        // package is the launcher.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        DisplayController.ignoredPackages.set(Collections.singleton("a.kept"));
        DisplayController.whiteListPackages.set(Collections.singleton("a.white"));
        // Power saving must be on for the cleanup. The idle calls below show that the 30 is read
        // in seconds: nothing has started after 29 s, and the service has started after 30 s.
        DisplayController.powerSavingEnabled.set(true);
        DisplayController.delayedExecution.set(30);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertNull(shadowOf(app).peekNextStartedService());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CleanProcessService.class.getName(), started.getComponent().getClassName());
        // The started intent is handed straight to onHandleIntent on the test thread, so the kill
        // happens before the assertion.
        Robolectric.buildService(CleanProcessService.class, started).create().get().onHandleIntent(started);

        assertEquals("a.game", activityManager.getBackgroundPackage());
    }
}
