/*
 * Holds a screen-bright wake lock while keepScreenOn is true and releases it when the setting is
 * false, checking again each time that setting changes.
 */
package com.ro.settings.trigger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import observer.SettingsObserverTrigger;

import config.DisplayController;

public class KeepScreenOnTrigger extends SettingsObserverTrigger {
    private final PowerManager.WakeLock wakeLock;

    public KeepScreenOnTrigger(Context context) {
        super(context, DisplayController.keepScreenOn.getKey());
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "settings:keep_screen_on");
    }

    @Override
    @SuppressLint("WakelockTimeout")
    public void onTrigger() {
        try {
            // The isHeld checks keep the default reference count at one, so a single release frees
            // the lock and repeated triggers with the same value do nothing.
            if (DisplayController.keepScreenOn.getValue() && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else if (!DisplayController.keepScreenOn.getValue() && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
