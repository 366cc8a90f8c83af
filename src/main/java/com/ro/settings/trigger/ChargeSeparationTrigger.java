/*
 * Drives the qcom-battery usb_charge_now node from the charge-separation settings and from live
 * battery broadcasts. A settings observer on the on/off and level keys reacts through onChange. A
 * receiver added in register() follows battery level, screen state, shutdown and reboot. Both
 * paths share batteryLevel, lastBatteryLevel and screenOff, and every write goes through
 * setUsbCharge. When the auto-separation property is set and the level reaches the limit while
 * charging, separation is forced on; otherwise the stored setting is applied.
 */
package com.ro.settings.trigger;

import util.ShellUtils;
import config.DisplayController;
import observer.SettingsObserverTrigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

public class ChargeSeparationTrigger extends SettingsObserverTrigger {

    private final Context context;
    /**
     * This is the last level acted on and it starts at 0. A broadcast reporting level 0 is
     * therefore skipped until the level moves.
     */
    private int lastBatteryLevel;
    private boolean screenOff;
    private int batteryLevel;

    public ChargeSeparationTrigger(Context context) {
        super(context, DisplayController.CHARGE_SEPARATION.getKey(), DisplayController.CHARGE_SEPARATION_LEVEL.getKey());
        this.context = context;
    }

    private Intent getBatteryIntent(Context context) {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private int getBatteryLevel(Context context) {
        Intent batteryStatus = getBatteryIntent(context);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Computes the percentage from the sticky battery intent using integer math. For example,
        // level 45 of scale 50 gives 4500 / 50 = 90.
        return (level * 100 / scale);
    }

    private void registerBatteryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        intentFilter.addAction(Intent.ACTION_REBOOT);
        context.registerReceiver(batteryReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isCharging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;
            // Gives the same percentage as getBatteryLevel, but through a float divide truncated
            // to int. For example, 45 * 100 / 50.0 = 90.
            batteryLevel = (int) (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (float) intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
            int chargingPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

			if (intent.getAction() == null) {
                return;
            }String action=intent.getAction();
            switch (action) {
					 	case Intent.ACTION_SHUTDOWN:
						case Intent.ACTION_REBOOT:
							// Shutdown and reboot turn the stored separation setting off.
							DisplayController.CHARGE_SEPARATION.setValue(false);
							break;
                case Intent.ACTION_POWER_CONNECTED:
                case Intent.ACTION_BATTERY_CHANGED:
                    // Acts once per level change and only while the screen is on. The automatic
                    // rule wins when it applies; otherwise the stored setting is applied again.
                    // The level is recorded in both cases.
                    if (!screenOff && lastBatteryLevel != batteryLevel) {
                        if (!checkAndApplySeparation(isCharging, chargingPlugged)) {
                            setUsbCharge(DisplayController.CHARGE_SEPARATION.getValue());
                        }
                        lastBatteryLevel = batteryLevel;
                    }
                    break;
                case Intent.ACTION_SCREEN_ON:
                    screenOff = false;
                    setUsbCharge(DisplayController.CHARGE_SEPARATION.getValue());
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    screenOff = true;
                    // Screen off writes the disabled state only when separation is on. Screen on
                    // applies whatever the setting holds.
                    if (DisplayController.CHARGE_SEPARATION.getValue()) {
                        setUsbCharge(false);
                    }
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    setUsbCharge(false);
                    break;
            }
        }
    };

    private boolean checkAndApplySeparation(boolean isCharging, int chargingPlugged) {
        if (SystemProperties.getBoolean("persist.is.auto.charging.separate", false)) {
            int limit = DisplayController.CHARGE_SEPARATION_LEVEL.getValue();
            // A charging status or any non-zero plug type counts. With limit 80, level 85 on USB
            // enables separation and returns true. Level 79 returns false, so the caller falls
            // back to the setting.
            if ((isCharging || chargingPlugged != 0) && batteryLevel >= limit) {
                setUsbCharge(true);
                return true;
            }
        }
        return false;
    }

    private void setUsbCharge(boolean enabled) {
        // The node is inverted relative to the flag: enabling writes 0 and disabling writes 1.
        ShellUtils.exec("echo " + (enabled ? "0" : "1") + " > /sys/class/qcom-battery/usb_charge_now");
    }

    @Override
    public void unregister() {
        super.unregister();
        context.unregisterReceiver(batteryReceiver);
    }

    @Override
    public void register() {
        // The observer is registered first and then the battery receiver; unregister removes both,
        // so the two calls must be paired.
        super.register();
        registerBatteryReceiver();
    }

    @Override
    public void onChange(Uri uri) {
        try {
            Log.d("ChargeSeparationTrigger", "onChange: ---- uri = " + uri);
            if (Settings.System.getUriFor(DisplayController.CHARGE_SEPARATION.getKey()).equals(uri)) {
                setUsbCharge(DisplayController.CHARGE_SEPARATION.getValue());
            } else if (Settings.System.getUriFor(DisplayController.CHARGE_SEPARATION_LEVEL.getKey()).equals(uri)) {
                Intent batteryIntent = getBatteryIntent(context);
                batteryLevel = getBatteryLevel(context);
                int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                boolean isChargeComplete = status == BatteryManager.BATTERY_STATUS_FULL;
                boolean usbCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
                int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                // A FULL status is treated like charging here, so changing the level while the
                // battery is full can still force separation on.
                checkAndApplySeparation(isChargeComplete || usbCharging, chargePlug);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
