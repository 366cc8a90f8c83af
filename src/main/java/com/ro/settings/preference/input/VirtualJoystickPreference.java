/*
 * A seek bar for joystick sensitivity, holding the value times 100 across the range 15 to 100
 * (0.15 to 1.00). It reads the stored int, falls back to ConfigManager's value and clamps to the
 * range. Every change is pushed to ConfigManager as a float parsed from a two-decimal string.
 * syncJoystickSetting applies the stored state without the preference being on screen: sensitivity
 * 0.0 while the switch is off.
 */
package com.ro.settings.preference.input;

import config.DisplayController;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.ro.settings.preference.base.BaseSeekBarPreference;

import config.ConfigManager;
import device.DeviceModels;

import java.util.Locale;

public class VirtualJoystickPreference extends BaseSeekBarPreference implements Preference.OnPreferenceChangeListener {
    private static final Pair<Float, Float> sensitivityRange = Pair.create(0.15f, 1.0f);

    public VirtualJoystickPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKey("VirtualJoystickPref");
        setOnPreferenceChangeListener(this);
        // The bounds in seek-bar units: max 100 and min 15.
        setMax((int) (sensitivityRange.second * 100.0f));
        setMin((int) (sensitivityRange.first * 100.0f));
        setVisible(DeviceModels.supportsVirtualJoystick() && DisplayController.virtualJoystickEnabled.get());
    }

    /**
     * -1 marks a missing stored value, which falls back to ConfigManager. For example, stored 42
     * becomes "0.42", then 0.42f, then 42. Anything outside 0.15 to 1.0, such as 0.0 after the
     * switch was turned off, becomes 15.
     */
    private static int readStoredValue(SharedPreferences prefs) {
        float raw;
        int stored = prefs.getInt("VirtualJoystickPref", -1);
        if (stored != -1) {
            raw = Float.valueOf(formatValue(stored));
        } else {
            raw = ConfigManager.getInstance().getJoystickSensitivity();
        }
        if (!(raw >= sensitivityRange.first
                && raw <= sensitivityRange.second)) {
            raw = sensitivityRange.first;
        }
        return (int) (raw * 100.0f);
    }

    private static String formatValue(int value) {
        // Locale.ENGLISH fixes the decimal point to '.', so Float.valueOf can parse the result.
        // For example, 15 becomes "0.15".
        return String.format(Locale.ENGLISH, "%.2f", value / 100.0f);
    }

    public static void syncJoystickSetting(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With the switch off, 0 becomes "0.00", so sensitivity 0.0 is applied.
        int value = prefs.getBoolean("VirtualJoystickSwitchPref", false)
                ? readStoredValue(prefs) : 0;
        ConfigManager.getInstance().setJoystickSensitivity(Float.valueOf(formatValue(value)));
    }

    private void showValue(int value) {
        setSummary(formatValue(value));
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Loads the clamped value into the seek bar and the summary when attached.
        int value = readStoredValue(getSharedPreferences());
        setValue(value);
        showValue(value);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        int newValue;
        // A null value falls back to getValue().
        if (obj == null) {
            // VirtualJoystickSwitchPreference passes null when turning on, which keeps the current
            // bar value. It passes 0 when turning off, which applies sensitivity 0.0.
            newValue = getValue();
        } else {
            newValue = (Integer) obj;
        }
        showValue(newValue);
        ConfigManager.getInstance().setJoystickSensitivity(Float.valueOf(formatValue(newValue)));
        return true;
    }
}
