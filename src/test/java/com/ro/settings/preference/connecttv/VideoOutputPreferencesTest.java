/*
 * Exercises the connect-TV screen's entries, whose classes sit in both com.ro and com.rp packages.
 * Feature flags are set as ro.settings.feature properties before the screen is inflated. The
 * output helper sends HDMI or DisplayPort status changes and drains the looper. Each test then
 * reads back audio parameters, DisplayController values, system properties, shared preferences or
 * the secondary display's power state.
 */
package com.ro.settings.preference.connecttv;

import static com.ro.settings.preference.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.Surface;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.ro.settings.R;
import com.ro.settings.preference.Screens;
import com.ro.settings.trigger.VideoOutputStatusNoticeTrigger;
import com.rp.settings.preference.connecttv.MultiVideoOutputModePreference;
import com.rp.settings.preference.connecttv.SecondaryPowerSwitchPref;
import com.rp.settings.preference.connecttv.SelectResolutionPreference;
import com.rp.settings.preference.connecttv.VideoOutputModePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.nio.file.Files;

import config.DisplayController;
import output.SecondaryDisplay;

/** The connect-TV jobs from their screen; output changes arrive as test broadcasts to the app's own monitor. */
@RunWith(RobolectricTestRunner.class)
public class VideoOutputPreferencesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private PreferenceScreen screen() {
        return Screens.inflate(app, R.xml.connect_tv);
    }

    private void output(String action, boolean dp, boolean connected) {
        // Every change carries the isTest, is_dp and is_connected extras. Draining the looper lets
        // receivers run before the caller asserts.
        app.sendBroadcast(new Intent(action).putExtra("isTest", true).putExtra("is_dp", dp).putExtra("is_connected", connected));
        Screens.idle();
    }

    private static void flag(String name) {
        SystemProperties.set("ro.settings.feature." + name, "true");
    }

    @Test
    public void dpAudioFollowsTheOutputWhileAttached() {
        // Selects the HDMI label as the audio output type; with that setting, a connection turns
        // hdmi_audio_output on.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("connect_switch_audio_output_type", VideoOutputStatusNoticeTrigger.hdmiLabel).commit();
        AudioManager audio = app.getSystemService(AudioManager.class);
        PreferenceScreen screen = screen();
        output("com.ro.action.HDMI_STATUS_CHANGED", false, true);
        assertEquals("on", shadowOf(audio).getParameter("hdmi_audio_output"));
        // Clicking the DP audio switch while the output is connected turns the parameter off at
        // once.
        find(screen, DPAudioOutputSwitchPreference.class).performClick();
        assertEquals("off", shadowOf(audio).getParameter("hdmi_audio_output"));
    }

    @Test
    public void switchesWriteTheirSettings() {
        PreferenceScreen screen = screen();
        find(screen, ForceLandscapeWhenOutputVideoPreference.class).performClick();
        assertTrue(DisplayController.VIDEO_OUTPUT_FORCE_LANDSCAPE.getValue());
        // Written directly and then drained, so the switch picks up a Settings.System change on a
        // screen that is already built.
        Settings.System.putInt(app.getContentResolver(), DisplayController.turnOffScreenWhenVideoOutput.getKey(), 1);
        Screens.idle();
        assertTrue(find(screen, TurnOffScreenWhenOutputVideoPreference.class).isChecked());
    }

    @Test
    public void keepScreenOnActsAtOnceWithTheDisplayPortConnected() {
        // A dp_device flag, a default display rotated 90 degrees and a connected DisplayPort make
        // up the state in which this switch acts immediately.
        flag("dp_device");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        output("com.ro.action.DISPLAY_PORT_STATUS_CHANGED", true, true);
        find(screen(), KeepScreenOnWhenVideoOutputPreference.class).performClick();
        assertTrue(DisplayController.keepScreenOnWhenVideoOutput.getValue());
        // Both the stored preference and the live keepScreenOn value change, the latter because a
        // DisplayPort output is connected.
        assertTrue(DisplayController.keepScreenOn.getValue());
    }

    @Test
    public void multiVideoOutputModeWritesTheChosenSize() {
        find(screen(), MultiVideoOutputModePreference.class).performClick();
        // Item 3 writes a 1920 by 1080 mode at 60 fps into the vendor DP properties and sets
        // select to 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("1920", SystemProperties.get("persist.vendor.dp.hdisplay"));
        assertEquals("1080", SystemProperties.get("persist.vendor.dp.vdisplay"));
        assertEquals("60", SystemProperties.get("persist.vendor.dp.fps"));
        assertEquals("1", SystemProperties.get("persist.vendor.dp.select"));
    }

    @Test
    public void videoOutputModeStoresTheLabelAndTurnsToLandscape() {
        flag("display_port");
        VideoOutputModePreference pref = find(screen(), VideoOutputModePreference.class);
        pref.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(3);
        // Position 3 stores one label but shows a differently worded summary, and it sets the RDS
        // orientation property to 270.
        assertEquals("RDS landscape", PreferenceManager.getDefaultSharedPreferences(app).getString(pref.getKey(), null));
        assertEquals("RDS (landscape)", pref.getSummary().toString());
        assertEquals("270", SystemProperties.get("persist.panel.rds.orientation"));
    }

    @Test
    public void secondaryPowerSwitchesTheDisplayAndFollowsTheOutput() {
        SecondaryPowerSwitchPref pref = find(screen(), SecondaryPowerSwitchPref.class);
        assertTrue(pref.isChecked());
        // Switching off powers SecondaryDisplay down and shows the off summary. A later HDMI
        // connection checks the switch again.
        pref.performClick();
        assertFalse(SecondaryDisplay.instance.isPowerOn());
        assertEquals(app.getString(R.string.off), pref.getSummary().toString());
        output("com.ro.action.HDMI_STATUS_CHANGED", false, true);
        assertTrue(pref.isChecked());
    }

    @Test
    public void selectResolutionReloadsTheEdidModesOnTheBroadcast() throws Exception {
        flag("display_port");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        SelectResolutionPreference pref = find(screen(), SelectResolutionPreference.class);
        // The EDID modes file lives under a relative path and is deleted with its two parent
        // directories before the assertions. The modes must therefore be read while the broadcast
        // is handled.
        File modes = new File("d/drm_dp/edid_modes");
        modes.getParentFile().mkdirs();
        try {
            // Two mode lines separated by a blank line. The blank line is skipped, which is why
            // two entries are expected.
            Files.writeString(modes.toPath(), "1920x1080 60\n\n1280x720 50\n");
            output("com.ro.action.DISPLAY_PORT_STATUS_CHANGED", true, true);
        } finally {
            modes.delete();
            modes.getParentFile().delete();
            modes.getParentFile().getParentFile().delete();
        }
        assertEquals(2, pref.getEntries().length);
        assertEquals("1", pref.getEntryValues()[pref.findIndexOfValue("1")].toString());
        // Entry values are list positions written as strings, so value 1 names the second mode,
        // shown as its size followed by its rate in Hz in brackets.
        assertEquals("1280x720 (50Hz)", pref.getEntries()[pref.findIndexOfValue("1")].toString());
    }
}
