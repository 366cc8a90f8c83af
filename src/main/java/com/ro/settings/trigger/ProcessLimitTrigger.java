/*
 * Passes the processLimit setting to the activity manager's setProcessLimit each time the setting
 * changes; a RemoteException from that call is printed and otherwise ignored.
 */
package com.ro.settings.trigger;

import android.app.ActivityManager;
import android.content.Context;
import android.os.RemoteException;

import observer.SettingsObserverTrigger;

import config.DisplayController;

public class ProcessLimitTrigger extends SettingsObserverTrigger {
    public ProcessLimitTrigger(Context context) {
        super(context, DisplayController.processLimit.getKey());
    }

    @Override
    public void onTrigger() {
        try {
            ActivityManager.getService().setProcessLimit(DisplayController.processLimit.getValue());
        } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }
}
