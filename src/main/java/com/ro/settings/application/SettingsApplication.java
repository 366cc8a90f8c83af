/*
 * Runs once per process and sets things up in a fixed order: display helpers, the port monitor,
 * the equalizer preset, the PowerController service, standby cleaning, and then the triggers. The
 * triggers are created together and registered in list order. Only after that does the native port
 * monitor start, so its first result already has listeners. Services live in a class-keyed map
 * that getService casts on read, and onTerminate undoes the registrations and stops the power
 * controller.
 */
package com.ro.settings.application;

import android.app.Application;

import com.ro.settings.activity.equalizer.EqualizerConfigController;
import com.ro.settings.service.CleanProcessService;
import com.ro.settings.trigger.BacklightPwmTrigger;
import com.ro.settings.trigger.BatteryProtectionTrigger;
import com.ro.settings.trigger.ChargeSeparationTrigger;
import com.ro.settings.trigger.DisplayRotationTrigger;
import com.ro.settings.trigger.FanModeTrigger;
import com.ro.settings.trigger.HdmiBacklightTrigger;
import com.ro.settings.trigger.KeepScreenOnTrigger;
import com.ro.settings.trigger.LaunchAppKeyTrigger;
import com.ro.settings.trigger.ModeResetTrigger;
import com.ro.settings.trigger.PreventHomePressTrigger;
import com.ro.settings.trigger.ProcessLimitTrigger;
import com.ro.settings.trigger.ResetOnChangeTrigger;
import com.ro.settings.trigger.ScreenActionTrigger;
import com.ro.settings.trigger.SelectStartComboTrigger;
import com.ro.settings.trigger.SelinuxEnforceTrigger;
import com.ro.settings.trigger.SettingResetTrigger;
import com.ro.settings.trigger.VideoOutputForceLandscapeTrigger;
import com.ro.settings.trigger.VideoOutputPortTrigger;
import com.ro.settings.trigger.VideoOutputStatusNoticeTrigger;
import com.ro.settings.utils.VideoOutputPortStatusMonitor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ro.settings.trigger.library.Trigger;
import display.DisplayUtils;
import power.PowerController;

/**
 * The app's start: initialises the display helpers and the video output monitor, creates and
 * registers the triggers, and serves the app-wide services.
 */
public class SettingsApplication extends Application {
    /**
     * Each value must be an instance of its key class for the cast in getService to succeed; the
     * map is filled only in onCreate.
     */
    private final Map<Class<?>, Object> services = new HashMap<>();
    private List<Trigger> triggers;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayUtils.init(this);
        // Also initialises DisplayRotation; the native port monitor starts once the triggers listen.
        VideoOutputPortStatusMonitor.init(this);
        EqualizerConfigController.applyPreset(this);
        // Added before any trigger is built, so a trigger can already fetch PowerController
        // through getService while it is constructed or registered.
        services.put(PowerController.class, new PowerController());
        CleanProcessService.registerStandbyCleaning(this);

        // Arrays.asList gives a fixed-size list; its order is the order of register and unregister
        // calls.
        triggers = Arrays.asList(
                new BacklightPwmTrigger(this), new BatteryProtectionTrigger(this),
                new ChargeSeparationTrigger(this), new DisplayRotationTrigger(this),
                new FanModeTrigger(this), new HdmiBacklightTrigger(this),
                new KeepScreenOnTrigger(this), new LaunchAppKeyTrigger(this),
                new ModeResetTrigger(this), new PreventHomePressTrigger(this),
                new ProcessLimitTrigger(this), new ResetOnChangeTrigger(this),
                new ScreenActionTrigger(this), new SelectStartComboTrigger(this),
                new SelinuxEnforceTrigger(this), new SettingResetTrigger(this),
                new VideoOutputForceLandscapeTrigger(this), new VideoOutputPortTrigger(this),
                new VideoOutputStatusNoticeTrigger(this));
        for (Trigger trigger : triggers) {
            trigger.register();
        }
        // Nothing else starts it; an output found by its first read reaches the registered triggers.
        VideoOutputPortStatusMonitor.getInstance().startNativeAsync();
    }

    /** Called only in emulated process environments (Robolectric ends each test with it). */
    @Override
    public void onTerminate() {
        for (Trigger trigger : triggers) {
            trigger.unregister();
        }
        // Relies on the PowerController put into the map in onCreate.
        getService(PowerController.class).stopListening();
        super.onTerminate();
    }

    /** The app-wide instance of the given service class, or null when the app has none. */
    public <T> T getService(Class<T> serviceClass) {
        // Class.cast returns null for null, so a service the app lacks yields null rather than an
        // exception, while a value of another type would throw ClassCastException.
        return serviceClass.cast(services.get(serviceClass));
    }
}
