/*
 * Covers the Google apps, status bar, USB and vibration screens, built in a plain activity. Each
 * test clicks an entry and checks where its value lands: package enabled states, Settings.System,
 * default SharedPreferences, the started activity or the Vibrator shadow. Background work such as
 * the Google apps task is awaited by polling with the main looper drained between checks.
 */
package com.ro.settings.preference;

import static com.ro.settings.preference.Screens.click;
import static com.ro.settings.preference.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.ro.settings.R;
import com.ro.settings.activity.equalizer.EqualizerConfigActivity;
import com.ro.settings.preference.google.EnableGoogleAppsPreference;
import com.ro.settings.preference.statusbar.StatusBarNetworkSpeedPreference;
import com.ro.settings.preference.usb.ChargingToAutoOpenFanPref;
import com.ro.settings.preference.usb.NoticeMeWhenUSBConnectedPreference;
import com.ro.settings.preference.vibrate.EqualizerPreference;
import com.ro.settings.preference.vibrate.VibrateStrengthPreference;

import common.GoogleAppsTask;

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
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)); // the system's battery status
    }

    @Test
    public void googleAppsAreDisabledAndEnabled() throws InterruptedException {
        // Installing both packages gives the task apps to act on; com.android.vending is the one
        // whose state is checked.
        Screens.installUserApp(activity, "com.google.android.gms");
        Screens.installUserApp(activity, "com.android.vending");
        PreferenceScreen screen = Screens.inflate(activity, R.xml.google);
        SwitchPreference google = find(screen, EnableGoogleAppsPreference.class);
        // Checked at start, because the installed Google apps are enabled.
        assertTrue(google.isChecked());
        Screens.await(google::isEnabled); // enabled again once the task its start ran is done

        google.performClick();
        // Waits until both hold: the apps are off and the switch is enabled again. This keeps the
        // next click from landing while a task is still running.
        Screens.await(() -> !GoogleAppsTask.isEnabled(activity) && google.isEnabled());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                activity.getPackageManager().getApplicationEnabledSetting("com.android.vending"));
        assertTrue(google.isEnabled());
        // A second click runs the reverse task and re-enables the apps.
        google.performClick();
        Screens.await(() -> GoogleAppsTask.isEnabled(activity));
        assertTrue(GoogleAppsTask.isEnabled(activity));
    }

    @Test
    public void statusBarAndUsbSwitchesStoreTheirSettings() {
        find(Screens.inflate(activity, R.xml.status_bar), StatusBarNetworkSpeedPreference.class).performClick();
        // The device reads them: they are kept in Settings.System.
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "network_speed_in_status_bar", 0));

        PreferenceScreen usb = Screens.inflate(activity, R.xml.usb);
        find(usb, NoticeMeWhenUSBConnectedPreference.class).performClick();
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "usb_connection_notice", 0));
        SwitchPreference fan = find(usb, ChargingToAutoOpenFanPref.class);
        // The fan-on-charge switch starts checked and is kept in the default SharedPreferences
        // under the key ChargingToAutoOpenFanPref.
        assertTrue(fan.isChecked());
        fan.performClick();
        // Reading with a default of true means the check passes only if false was stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("ChargingToAutoOpenFanPref", true));
    }

    @Test
    public void equalizerEntryOpensTheEqualizerWhenAvailable() {
        // Without the supported feature flag the equalizer entry is disabled. A fresh screen is
        // inflated after setting the flag.
        assertFalse(find(Screens.inflate(activity, R.xml.vibrate), EqualizerPreference.class).isEnabled());
        SystemProperties.set("ro.settings.feature.supported", "true");
        EqualizerPreference equalizer = find(Screens.inflate(activity, R.xml.vibrate), EqualizerPreference.class);
        assertTrue(equalizer.isEnabled());
        equalizer.performClick();
        assertEquals(EqualizerConfigActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vibrationStrengthIsChosenAndTested() {
        Preference strength = find(Screens.inflate(activity, R.xml.vibrate), VibrateStrengthPreference.class);
        AlertDialog dialog = click(strength);
        dialog.findViewById(R.id.layout_high).performClick();
        // Tapping the high row stores 0.9 as a float in Settings.System and sets the summary to
        // High. A read default of 0 makes an absent value fail.
        assertEquals(0.9F, Settings.System.getFloat(activity.getContentResolver(), "vibration_strength", 0F), 0F);
        assertEquals("High", strength.getSummary().toString());

        // The neutral button plays a test vibration and leaves the dialog open, while the negative
        // button closes it.
        Screens.press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        Screens.press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
    }
}
