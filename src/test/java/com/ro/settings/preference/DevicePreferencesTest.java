package com.ro.settings.preference;

import static com.ro.settings.preference.Screens.click;
import static com.ro.settings.preference.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.os.Vibrator;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.ro.settings.R;
import com.ro.settings.preference.statusbar.StatusBarNetworkSpeedPreference;
import com.ro.settings.preference.usb.ChargingToAutoOpenFanPref;
import com.ro.settings.preference.usb.NoticeMeWhenUSBConnectedPreference;
import com.ro.settings.preference.vibrate.VibrateStrengthPreference;

import common.GoogleAppsTask;
import config.DisplayController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevicePreferencesTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String startedClass(Preference preference) {
        preference.performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void statusBarAndUsbSwitchesStoreTheirSettings() {
        find(Screens.inflate(activity, R.xml.status_bar), StatusBarNetworkSpeedPreference.class).performClick();
        assertTrue(DisplayController.networkSpeedInStatusBar.get());

        PreferenceScreen usb = Screens.inflate(activity, R.xml.usb);
        find(usb, NoticeMeWhenUSBConnectedPreference.class).performClick();
        assertTrue(DisplayController.usbConnectionNotice.get());
        SwitchPreference fan = find(usb, ChargingToAutoOpenFanPref.class);
        assertTrue(fan.isChecked());
        fan.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("ChargingToAutoOpenFanPref", true));
    }

}
