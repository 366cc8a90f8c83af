package com.ro.settings.trigger;

import android.content.Context;
import android.content.Intent;

import observer.SettingsObserverTrigger;

import display.DisplayConfigRefresher;

import config.DisplayController;
import config.KeyMappingHolder;

import com.ro.mapping.base.protocol.InputEvent;

import config.ConfigManager;

import inputevent.listener.OnInputEventListener;

public class LaunchAppKeyTrigger extends SettingsObserverTrigger {
    /**
     * Launches the app stored in m1LaunchPackage when M1 arrives, unless the stored value is
     * "None".
     */
    private final OnInputEventListener keyListener = new OnInputEventListener.Stub() {
        @Override
        public boolean onInputEvent(InputEvent event) {
            if (!event.id.equals("M1")) return false;
            KeyMappingHolder.StringSetting launchPackageSetting = DisplayController.m1LaunchPackage;
            if (!launchPackageSetting.getValue().equals("None")) {
                Intent launchIntentForApp = appContext.getPackageManager().getLaunchIntentForPackage(launchPackageSetting.getValue());
                // An uninstalled app, or one without a launcher activity, has no launch intent.
                if (launchIntentForApp == null) return false;
                appContext.startActivity(launchIntentForApp);
                // Returning true reports M1 as handled only when an app was launched.
                return true;
            }
            return false;
        }
    };
    /**
     * Static, so the most recently built instance's context is used by every listener.
     */
    private static Context appContext;
    public LaunchAppKeyTrigger(Context context) {
        super(context,DisplayController.m1KeyCode.getKey());
        appContext = context;
    }
    @Override
    public void unregister() {
        // The M1 listener is removed alongside the base unregistration and added alongside the
        // base registration below.
        ConfigManager.getInstance().removeListener(keyListener);
        super.unregister();
    }
    @Override
    public void register() {
        ConfigManager.getInstance().addListener(keyListener, new String[]{"M1"});
        super.register();
    }
    @Override
    public void onTrigger() {
        // Changes to m1KeyCode take effect through a display config refresh.
        DisplayConfigRefresher.refresh();
    }
}
