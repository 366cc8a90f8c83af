package com.ro.settings.trigger;

import android.app.ActivityManager;
import android.content.Context;
import android.os.RemoteException;

import I1.BaseTrigger;

import config.DisplayController;

public class ProcessLimitTrigger extends BaseTrigger {
    public ProcessLimitTrigger(Context context) {
        super(context, DisplayController.processLimit.getKey());
    }

    @Override
    public void onValueChanged() {
        try {
            // Pushes the value to the activity manager service; a remote failure is only printed,
            // and the setting keeps its new value.
            ActivityManager.getService().setProcessLimit(DisplayController.processLimit.getValue());
        } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }
}
