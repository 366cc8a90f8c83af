/*
 * Drives the advanced and factory settings screens in a plain activity. Feature properties and the
 * leanback flag are set before each test. Password-guarded entries are opened with enterPassword,
 * which clicks the entry, types into its dialog and confirms; the follow-up dialog or started
 * activity is then checked. The other tests click switches and list items and read back the system
 * property, Settings value or DisplayController key each one must change. Screens are inflated
 * again whenever a property that decides visibility has changed.
 */
package com.ro.settings.preference;

import static com.ro.settings.preference.Screens.click;
import static com.ro.settings.preference.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.ro.settings.R;
import com.ro.settings.factory.activity.FactorySettingsActivity;
import com.ro.settings.preference.advanced.BootanimationIsPlayAudioPreference;
import com.ro.settings.preference.advanced.EnforceSwitchSelinuxPreference;
import com.ro.settings.preference.advanced.EnterFactoryTestPreference;
import com.ro.settings.preference.advanced.FactorySettingsPreference;
import com.ro.settings.preference.advanced.OLEDMuraFilterPreference;
import com.ro.settings.preference.advanced.PwmControlPreference;
import com.ro.settings.preference.advanced.ReEnterSetupWizardPreference;
import com.ro.settings.preference.advanced.StaticImageDetectionPreference;

import config.DisplayController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdvancedPreferencesTest {
    private Activity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // Set before any screen is inflated, because the lock app, boot animation audio and static
        // image detection entries are used here as visible.
        SystemProperties.set("ro.settings.feature.app_lock", "true");
        SystemProperties.set("ro.settings.feature.boot_animation_supported", "true");
        SystemProperties.set("ro.settings.feature.static_image_detection", "true");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(activity);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
    }

    /**
     * Returns the password dialog itself. A dialog that a correct password opens afterwards is
     * reached through ShadowAlertDialog.getLatestAlertDialog.
     */
    private AlertDialog enterPassword(Preference preference, String password) {
        AlertDialog dialog = click(preference);
        ((EditText) dialog.findViewById(R.id.hosts)).setText(password);
        // The click on the positive button runs the check, and press drains the looper so any
        // toast, dialog or activity start it causes exists afterwards.
        Screens.press(dialog, AlertDialog.BUTTON_POSITIVE);
        return dialog;
    }

    @Test
    public void lockAppAsksPasswordThenTogglesLockOrOpensItsList() {
        Preference lockApp = Screens.inflate(activity, R.xml.advanced).findPreference("lock_app");
        assertTrue(lockApp.isVisible());
        // A wrong password starts no activity.
        enterPassword(lockApp, "wrong");
        assertNull(shadow.getNextStartedActivity());

        // The correct built-in password opens a second dialog, whose positive button turns the
        // lock on in Settings.Secure.
        enterPassword(lockApp, "soft1024");
        Screens.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, Settings.Secure.getInt(activity.getContentResolver(), "persist.sys.lock_app.enabled", 0));

        // The same password, followed this time by the negative button, opens the app list
        // instead, marked by the IS_LOCK_APP_LIST extra.
        enterPassword(lockApp, "soft1024");
        Screens.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shadow.getNextStartedActivity().getBooleanExtra("IS_LOCK_APP_LIST", false));

        // A default that the device sets takes the built-in one's place.
        SystemProperties.set("persist.sys.lock_app.default_password", "2468");
        enterPassword(lockApp, "soft1024");
        // Once the device default is set, the built-in password is refused with the wrong-password
        // toast.
        assertEquals(activity.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
        enterPassword(lockApp, "2468");
        Screens.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // The positive button toggles, so from the enabled state left above it now stores 0. The
        // read default of 1 makes sure 0 was actually written.
        assertEquals(0, Settings.Secure.getInt(activity.getContentResolver(), "persist.sys.lock_app.enabled", 1));
    }

    @Test
    public void factorySettingsOpenOnlyWithThePassword() {
        Preference factory = find(Screens.inflate(activity, R.xml.advanced), FactorySettingsPreference.class);
        // With the factory password property unset, entering these digits starts nothing.
        enterPassword(factory, "1234");
        assertNull(shadow.getNextStartedActivity());
        SystemProperties.set("persist.sys.factory.setting.password", "1234");
        enterPassword(factory, "1234");
        // Once the property holds the entered value, confirming launches FactorySettingsActivity.
        assertEquals(FactorySettingsActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesStoreTheirState() {
        PreferenceScreen advanced = Screens.inflate(activity, R.xml.advanced);
        SwitchPreference audio = find(advanced, BootanimationIsPlayAudioPreference.class);
        assertTrue(audio.isVisible());
        audio.performClick();
        // The boot animation audio switch writes its state to the system property as the string 1.
        assertEquals("1", SystemProperties.get("persist.sys.bootanimation.audio"));

        // The SELinux switch sits on the factory settings screen and uses the DisplayController
        // key as its preference key, so its state is that controller value.
        SwitchPreference selinux = find(Screens.inflate(activity, R.xml.factory_settings),
                EnforceSwitchSelinuxPreference.class);
        assertEquals(DisplayController.SELINUX_ENFORCE.getKey(), selinux.getKey());
        boolean before = DisplayController.SELINUX_ENFORCE.get();
        selinux.performClick();
        // Compared with the value read before the click rather than a fixed value, because the
        // test does not set the starting state.
        assertEquals(!before, DisplayController.SELINUX_ENFORCE.get());
    }

    @Test
    public void oledMuraFilterIsRevealedByTapsOnTheCategory() {
        PreferenceScreen advanced = Screens.inflate(activity, R.xml.advanced);
        Preference oled = find(advanced, OLEDMuraFilterPreference.class);
        // The OLED entry stays hidden through five taps on the category and appears on the sixth.
        // Taps are counted on the same inflated screen.
        assertFalse(oled.isVisible());
        Preference category = advanced.findPreference("category_advanced");
        for (int i = 0; i < 5; i++) category.performClick();
        assertFalse(oled.isVisible());
        category.performClick();
        assertTrue(oled.isVisible());
    }

    @Test
    public void pwmChoiceIsStored() {
        Preference pwm = find(Screens.inflate(activity, R.xml.advanced), PwmControlPreference.class);
        assertTrue(pwm.isVisible());
        // Item 1 of the PWM list dialog stores the string 0 in DisplayController.BACKLIGHT_PWM.
        shadowOf(click(pwm)).clickOnItem(1);
        assertEquals("0", DisplayController.BACKLIGHT_PWM.get());
    }

    @Test
    public void staticImageDetectionIsStopped() {
        // The detection flag is turned on first, so the check shows the click wrote 0 rather than
        // finding it already there.
        SystemProperties.set("persist.sys.static.detection.enable", "1");
        find(Screens.inflate(activity, R.xml.advanced), StaticImageDetectionPreference.class).performClick();
        assertEquals("0", SystemProperties.get("persist.sys.static.detection.enable"));
    }

    @Test
    public void factoryTestAndSetupWizardRunAfterConfirmation() {
        // Hidden while the factory test feature is unset. The screen is inflated again after the
        // property is set, and the new copy shows the entry.
        assertFalse(find(Screens.inflate(activity, R.xml.factory_settings), EnterFactoryTestPreference.class).isVisible());
        SystemProperties.set("ro.settings.feature.factory_test_supported", "true");
        PreferenceScreen factory = Screens.inflate(activity, R.xml.factory_settings);
        assertTrue(find(factory, EnterFactoryTestPreference.class).isVisible());
        // Confirming starts the component named by the factory_test_intent string, compared in its
        // short flattened form.
        Screens.press(click(find(factory, EnterFactoryTestPreference.class)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.factory_test_intent),
                shadow.getNextStartedActivity().getComponent().flattenToShortString());

        String wizard = activity.getString(R.string.setup_wizard_package);
        // The setup wizard package is installed and then disabled, so the confirmation's effect on
        // it can be observed.
        Screens.installUserApp(activity, wizard);
        PackageManager pm = activity.getPackageManager();
        pm.setApplicationEnabledSetting(wizard, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Screens.press(click(find(factory, ReEnterSetupWizardPreference.class)), AlertDialog.BUTTON_POSITIVE);
        // Confirming enables the wizard package again and reboots exactly once through
        // PowerManager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getApplicationEnabledSetting(wizard));
        assertEquals(1, shadowOf(activity.getSystemService(PowerManager.class)).getTimesRebooted());
    }
}
