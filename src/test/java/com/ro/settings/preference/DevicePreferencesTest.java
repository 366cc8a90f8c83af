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
import com.ro.settings.activity.equalizer.EqualizerConfigActivity;
import com.ro.settings.preference.statusbar.StatusBarNetworkSpeedPreference;
import com.ro.settings.preference.usb.ChargingToAutoOpenFanPref;
import com.ro.settings.preference.usb.NoticeMeWhenUSBConnectedPreference;
import com.ro.settings.preference.vibrate.EqualizerPreference;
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

    @Test
    public void equalizerEntryOpensTheEqualizerWhenAvailable() {
        assertFalse(find(Screens.inflate(activity, R.xml.vibrate), EqualizerPreference.class).isEnabled());
        SystemProperties.set("ro.settings.feature.supported", "true");
        EqualizerPreference equalizer = find(Screens.inflate(activity, R.xml.vibrate), EqualizerPreference.class);
        assertTrue(equalizer.isEnabled());
        assertEquals(EqualizerConfigActivity.class.getName(), startedClass(equalizer));
    }

    @Test
    public void vibrationStrengthIsChosenAndTested() {
        Preference strength = find(Screens.inflate(activity, R.xml.vibrate), VibrateStrengthPreference.class);
        AlertDialog dialog = click(strength);
        dialog.findViewById(R.id.layout_high).performClick();
        assertEquals(0.9F, DisplayController.vibrationStrength.get(), 0F);
        assertEquals("High", strength.getSummary().toString());

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Screens.idle();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertFalse(dialog.isShowing());
    }
}
