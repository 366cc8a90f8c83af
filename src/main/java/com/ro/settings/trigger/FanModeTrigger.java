/*
 * Applies fan modes through FanControlClient from the FAN_MODE setting, charging state, screen
 * state and user switches. A battery receiver switches the fan to curve mode when a charger is
 * plugged in, if the charging preference allows it, and saves the earlier mode in preChargingMode
 * for a later restore. Screen off turns the fan off under a short wake lock unless the device is
 * charging. Screen on restores the mode after 500 ms. Every mode change is announced by a UI
 * broadcast and a FanProvider dispatch.
 */
package com.ro.settings.trigger;

import config.DisplayController;
import threading.MainHandler;
import util.ToastUtils;
import util.UserUtils;
import app.res.IModuleControlRequest;
import fan.FanControlClient;
import fan.FanProvider;
import observer.SettingsObserverTrigger;

import system.ProvisionUtils;
import system.UserSwitchObserver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import com.ro.settings.R;
import com.ro.settings.external.ExternalControlManager;
import com.ro.settings.preference.usb.ChargingToAutoOpenFanPref;

public class FanModeTrigger extends SettingsObserverTrigger implements SharedPreferences.OnSharedPreferenceChangeListener {

    private Context context;
    private boolean deviceProvisioned;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Written by powerReceiver on each battery broadcast and read by onTrigger for the charging
     * toast.
     */
    private volatile boolean isCharging;
    /**
     * Holds the plug type from the last charging broadcast, or -1 after unplugging. This makes the
     * takeover run once per plug-in rather than on every battery update.
     */
    private volatile int lastPlugType = -1;
    /**
     * Holds the fan mode saved when charging took over, or -1 when there is nothing to restore.
     */
    private volatile int preChargingMode = -1;
    private volatile boolean chargingSwitch;
    /**
     * Records the mode last written for the screen state. onTrigger stores the applied mode, and
     * the screen-off write callback stores 0, which makes later screen-offs skip the write.
     */
    private volatile int screenStateFanMode = -1;
    /**
     * A second value of true means charging switched the fan to curve mode and a restore is
     * pending. onTrigger and unplugging clear it.
     */
    private Pair<Integer,Boolean> usbOpenFanState;
    private FanProvider fanProvider;

    public FanModeTrigger(Context context) {
        super(context, DisplayController.FAN_MODE.getKey(), DisplayController.FAN_SETTING.getKey(), Settings.Global.DEVICE_PROVISIONED);
        this.context = context;
        deviceProvisioned = ProvisionUtils.isDeviceProvisioned(context);
        powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FanModeControl::SCREEN_OFF");
        fanProvider = ExternalControlManager.getInstance().getProvider("FanProvider", FanProvider.class);
        loadChargingPref();
    }

    private Intent getBatteryIntent(Context context) {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private boolean isCharging(Context context, Intent... intents) {
        Intent intent = intents.length > 0 ? intents[0] : getBatteryIntent(context);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        if(SystemProperties.getBoolean("sys.fan.is.debug.log", false)){
            Log.d("FanTrigger", "isCharging: charging = " + isCharging + ",&& mChargingSwitch = " + chargingSwitch + ",,status = " + status);
        }
        // Charging and full both count, but the result is false whenever the charging preference
        // is off, so every charging path depends on chargingSwitch.
        return isCharging && chargingSwitch;
    }

    private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        private void markUsbOpenFan() {
            usbOpenFanState = Pair.create(FanControlClient.MODE_CURVE, true);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int currFanMode = DisplayController.FAN_MODE.getValue();
            isCharging = isCharging(context, intent);
            boolean isScreenOFF = !powerManager.isInteractive();
            int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            if(SystemProperties.getBoolean("sys.fan.is.debug.log", false)){
                Log.d("FanTrigger", "onReceive: mIsCharging = " + isCharging + ",,plugType = " + plugType + ",,mLastPlugType = " + lastPlugType + ",,isScreenOFF = " + isScreenOFF + ",,currFanMode = " + currFanMode + ",,mPreChargingMode = " + preChargingMode + ",,mCurrFanModeForScreenState = " + screenStateFanMode);
            }
            if (isCharging) {
                // Only a new plug type starts the takeover. A pending screen-on restore is
                // cancelled, curve mode is stored and applied, and the previous mode is saved. The
                // pending-restore marker is set 30 ms later on the main handler.
                if (deviceProvisioned && plugType != lastPlugType) {
                    MainHandler.getMainHandler().removeCallbacks(screenOnTask);
                    DisplayController.FAN_MODE.setValue(FanControlClient.MODE_CURVE);
                    FanControlClient.getInstance().setFanMode(DisplayController.FAN_MODE.getValue(), null);
                    notifyFanUiChanged(context);
                    lastPlugType = plugType;
					
                    preChargingMode = currFanMode;
					
                    MainHandler.getMainHandler().postDelayed(()->markUsbOpenFan(),30L);
                   
                }
            } else {
                // Not charging, which includes the preference being off. A screen that is already
                // off gets the screen-off handling. A pending takeover is then undone: the saved
                // mode is restored now if the screen is on, or left for the screen-on task.
                if (isScreenOFF) {
                    onScreenOff(context);
                }

                if(usbOpenFanState!=null && usbOpenFanState.second){
                    if(preChargingMode != -1 && !isScreenOFF){
                        DisplayController.FAN_MODE.setValue(preChargingMode);
                        FanControlClient.getInstance().setFanMode(DisplayController.FAN_MODE.getValue(), null);
                        preChargingMode = -1;
                     }
                     usbOpenFanState = Pair.create(usbOpenFanState.first,false);
                     notifyFanUiChanged(context);
                }

                // Resetting to -1 lets the next plug-in of any type start the takeover again.
                lastPlugType = -1;
			}
        }
    };

    private void onUserSwitchComplete(int newUserId) {
        boolean isCurrUser = UserUtils.isCurrentUser();
        if(SystemProperties.getBoolean("sys.fan.is.debug.log", false)){
            Log.d("FanTrigger", "onUserSwitchComplete:  newUserId = " + newUserId + ",,is curr user = " + isCurrUser);
        }
        // Only the foreground user applies its fan mode again.
        if (isCurrUser) {
            onTrigger();
        }
    }

    private final UserSwitchObserver.UserSwitchListener userSwitchListener = (newUserId) -> onUserSwitchComplete(newUserId);

    /**
     * Runs 500 ms after screen on, and only when FAN_RESTORE_ON_SCREEN_ON is set. It restores a
     * saved pre-charging mode first, then writes the current mode and records it as the
     * screen-state mode.
     */
    private void onScreenOnDelayed() {
        if (DisplayController.FAN_RESTORE_ON_SCREEN_ON.getValue()) {
            FanControlClient.getInstance().screenOnTime = System.currentTimeMillis();
            if(preChargingMode != -1){
                DisplayController.FAN_MODE.setValue(preChargingMode);
                notifyFanUiChanged(context);
                preChargingMode = -1;
            }
            screenStateFanMode = DisplayController.FAN_MODE.getValue();
            FanControlClient.getInstance().setFanMode(screenStateFanMode, null);
        }
    }

    private final Runnable screenOnTask = () -> onScreenOnDelayed();

    private static void notifySysUi(IModuleControlRequest request) {
        try {
            request.release();
        } catch (RemoteException e) {
            Log.e("FanTrigger", "notifySysUI: -----Exception----"+e.getMessage());
        }
    }

    private void onWriteResult(Pair<String, Boolean> pair) {
        screenStateFanMode = 0;
        if(SystemProperties.getBoolean("sys.fan.is.debug.log", false)){
            Log.d("FanTrigger", "onReceive: isWriteSuccess = " + pair.second + ",,node path = " + pair.first + ",,mWakeLock.isHeld = " + wakeLock.isHeld());
        }
    }

    /**
     * Sends a broadcast to the current foreground user and calls release on each FanProvider
     * request the external manager dispatches.
     */
    private void notifyFanUiChanged(Context context){
        Intent intent = new Intent("settings.notify.update.fan.ui.action");
        context.sendBroadcastAsUser(intent, new UserHandle(ActivityManager.getCurrentUser()));
        ExternalControlManager.getInstance().dispatch("FanProvider", request -> notifySysUi(request));
    }

    private void onScreenOff(Context context) {
        fanProvider.setScreenOff(true);
        // While charging, the fan keeps running with the screen off. Otherwise the client is
        // prepared, a wake lock is taken and mode 0 is written, unless the screen-state mode is
        // already 0.
        if (isCharging(context)) {
            return;
        }
        FanControlClient.getInstance().prepareForScreenOff();
        setWakeLockHeld(true);
        if (screenStateFanMode == 0) {
            return;
        }
        FanControlClient.getInstance().setFanMode(0, pair -> onWriteResult(pair));
    }

    private void setWakeLockHeld(boolean held) {
        if (wakeLock != null) {
            // acquire uses a 500 ms timeout, so the lock lapses on its own. The isHeld checks
            // avoid acquiring twice and releasing a lock that is not held, which throws for a
            // reference-counted wake lock.
            if (held && !wakeLock.isHeld()) {
                wakeLock.acquire(500L);
            } else if (!held && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    private void loadChargingPref() {
        // Falls back to ChargingToAutoOpenFanPref.isEnabledByDefault() when the key has never been
        // saved.
        chargingSwitch = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ChargingToAutoOpenFanPref", ChargingToAutoOpenFanPref.isEnabledByDefault());
    }

    @Override
    public void unregister() {
        super.unregister();
        context.unregisterReceiver(powerReceiver);
        UserSwitchObserver.getInstance().removeListener(userSwitchListener);
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * The receiver, the user-switch listener and the preference listener are added after base
     * registration and removed in unregister, so the two calls must come in pairs.
     */
    @Override
    public void register() {
        super.register();
        context.registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        UserSwitchObserver.getInstance().addListener(userSwitchListener);
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onTrigger() {
        int fanMode = DisplayController.FAN_MODE.getValue();
        if (SystemProperties.getBoolean("sys.fan.is.debug.log", false)) {
            Log.d("FanTrigger", "onTrigger: mode = " + fanMode +",,mPreChargingMode = " + preChargingMode + ",,mIsCharging = " + isCharging + ",,mIsUSBConnectedToOpenFan = " + usbOpenFanState + ",,curr user = "+ActivityManager.getCurrentUser());
        }
        FanControlClient.getInstance().setFanMode(fanMode, null);
        screenStateFanMode = fanMode;
        // Applying a mode while a charging takeover is pending drops the pending restore, so the
        // newly applied mode stays.
        if (!(usbOpenFanState == null || !usbOpenFanState.second )) {
            usbOpenFanState= null;
            preChargingMode = -1;
        }

        // Warns with a toast when mode 0 is applied while charging on a provisioned device.
        if (isCharging && fanMode == 0 && deviceProvisioned) {
            ToastUtils.show(R.string.toast_fan_on_charge_not_worked);
        }
    }

    @Override
    public void onChange(Uri uri) {
        // The provisioned flag is cached because powerReceiver checks it on every broadcast. Any
        // other watched key applies the mode again.
        if (uri.equals(Settings.Global.getUriFor(Settings.Global.DEVICE_PROVISIONED))) {
            deviceProvisioned = ProvisionUtils.isDeviceProvisioned(context);
        } else {
            onTrigger();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int currFanMode = DisplayController.FAN_MODE.getValue();
        boolean charging = isCharging(context);
        if(SystemProperties.getBoolean("sys.fan.is.debug.log", false)){
            Log.d("FanTrigger", "onReceive: action = " + intent.getAction() + ",,fanMode = " + currFanMode + ",,mPreChargingMode = " + preChargingMode + ",,mIsCharging = " + charging + ",,mCurrFanModeForScreenState = " + screenStateFanMode + ",,curr user = "+ActivityManager.getCurrentUser());
        }
        // Only the foreground user acts on screen and shutdown broadcasts.
        if(!UserUtils.isCurrentUser()){
            return;
        }
        switch (intent.getAction()){
            case Intent.ACTION_SCREEN_ON:
                fanProvider.setScreenOff(false);
                // While charging, the restore is skipped and the charging mode is kept. Otherwise
                // the wake lock is released and the restore is posted 500 ms later.
                if (charging) {
                    return;
                }
                setWakeLockHeld(false);
                MainHandler.getMainHandler().postDelayed(screenOnTask, 500L);
                break;
            case Intent.ACTION_SCREEN_OFF:
                onScreenOff(context);
                break;
            case Intent.ACTION_SHUTDOWN:
                // Shutdown writes mode 0 without changing the stored setting.
                FanControlClient.getInstance().setFanMode(0, null);
                break;
        }
    }

    @Override
    protected boolean observeAllUsers() {
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(!UserUtils.isCurrentUser()){
            return;
        }
        if ("ChargingToAutoOpenFanPref".equals(key)) {
            loadChargingPref();
            // Replays the sticky battery intent through powerReceiver so the new preference takes
            // effect at once. For example, switching it off while plugged in undoes a pending
            // takeover.
            powerReceiver.onReceive(context, getBatteryIntent(context));
        }
    }
}
