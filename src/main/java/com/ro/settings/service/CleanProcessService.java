/*
 * Kills running processes on an IntentService worker thread. It spares ignored and whitelisted
 * packages, the home process and, unless foreground cleaning is enabled, the foreground process.
 * registerStandbyCleaning links screen on/off broadcasts to a delayed start of this service. It
 * uses one main-looper Handler and one shared Runnable, so at most one clean is ever pending.
 */
package com.ro.settings.service;

import util.ProcessUtils;

import config.DisplayController;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class CleanProcessService extends IntentService {

    public CleanProcessService() {
        super("AutoCleanProcessService");
    }

    /**
     * Cleans on standby: with power saving on, the service starts once the screen has been off
     * for the chosen delay (seconds); the screen coming on first cancels it. Called at the app's start.
     */
    public static void registerStandbyCleaning(Context context) {
        // Registration and service start use the application context rather than the caller's.
        final Context app = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable clean = () -> app.startService(new Intent(app, CleanProcessService.class));
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Every screen event cancels the pending clean first, so repeated screen-off
                // events restart the delay instead of stacking.
                handler.removeCallbacks(clean);
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                        && DisplayController.powerSavingEnabled.isEnabled()) {
                    // The long multiplier keeps the arithmetic in long: a delay of 30 seconds
                    // becomes 30000 ms.
                    handler.postDelayed(clean, DisplayController.delayedExecution.get() * 1000L);
                }
            }
        }, filter);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("AutoCleanProcessService", "Cleaning processes...");
        // A new set is built from the configured list, so the added exclusions never alter it, and
        // duplicates across the lists collapse.
        Set<String> excludedProcesses =
                new HashSet<>(DisplayController.ignoredPackages.get());
        excludedProcesses.addAll(DisplayController.whiteListPackages.get());
        String theForeground = ProcessUtils.getForegroundProcess(this);
        // A null foreground result adds nothing to the exclusions.
        if (!DisplayController.cleanForegroundProcesses.isEnabled() && theForeground != null) {
            excludedProcesses.add(theForeground);
        }
        String theHome = ProcessUtils.getHomeProcess(this);
        if (theHome != null) {
            excludedProcesses.add(theHome);
        }
        // The log's last flag is also true when the foreground process is spared because it is
        // whitelisted or ignored.
        final int count = ProcessUtils.killProcesses(getApplicationContext(), excludedProcesses);
        Log.i("AutoCleanProcessService", "Cleaned " + count
                + " process(es). ignore foreground = " + excludedProcesses.contains(theForeground));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
