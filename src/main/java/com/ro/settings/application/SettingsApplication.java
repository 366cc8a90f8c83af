package com.ro.settings.application;

import android.app.Application;

import com.ro.settings.activity.equalizer.EqualizerConfigController;

import java.util.HashMap;
import java.util.Map;

import display.DisplayRotation;
import display.DisplayUtils;

/**
 * The app's start: initialises the display helpers and the video output monitor, creates and
 * registers the triggers, and serves the app-wide services.
 */
public class SettingsApplication extends Application {
    private final Map<Class<?>, Object> services = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayUtils.init(this);
        DisplayRotation.init(this);
        EqualizerConfigController.applyPreset(this);
    }

    /** The app-wide instance of the given service class, or null when the app has none. */
    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.get(serviceClass));
    }
}
