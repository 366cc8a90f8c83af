/*
 * Inflates the app's input preference screen under Robolectric and works each preference as a user
 * would. It clicks switches, picks rows in the dialogs they open and moves the joystick seek bar,
 * then checks the value left in DisplayController, Settings.System, system properties or
 * ConfigManager. Every lookup goes through screen(), which initialises DisplayUtils and inflates a
 * new tree, so preferences taken from separate lookups belong to separate trees.
 */
package com.ro.settings.preference.input;

import static com.ro.settings.preference.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.hardware.input.InputManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.ro.settings.R;
import com.ro.settings.preference.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputDevice;

import config.ConfigManager;
import config.DisplayController;
import display.DisplayUtils;

/** Each input job driven from the input screen as the app inflates it. */
@RunWith(RobolectricTestRunner.class)
public class InputPreferencesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * DisplayUtils.init runs before inflation so it is ready when the preferences are built. Each
     * call returns a newly inflated screen, so two calls give two unrelated preference trees.
     */
    private PreferenceScreen screen() {
        DisplayUtils.init(app);
        return Screens.inflate(activity, R.xml.input);
    }

    /**
     * Returns a preference of the given class from a newly inflated screen. Because each call
     * inflates again, the result is never the same object as one found by an earlier call.
     */
    private <T extends Preference> T find(Class<T> type) {
        return Screens.find(screen(), type);
    }

    @Test
    public void switchesWriteTheirSettings() {
        // A single click must leave each switch's value on. The handle mode property is read with
        // a default of 0 and must become 1.
        find(AutoDisconnectControllerPreference.class).performClick();
        assertTrue(DisplayController.autoDisconnectController.get());
        find(PreventPressHomeAccidentallyPreference.class).performClick();
        assertTrue(DisplayController.preventHomeAccidentally.get());
        find(HandleConnectionModePreference.class).performClick();
        assertEquals(1, SystemProperties.getInt("persist.sys.handle.mode", 0));
    }

    @Test
    public void controllerStyleDialogStoresTheChosenStyle() {
        // click opens the preference's dialog and returns it. Picking row 2, which is zero-based
        // and so the third row, must store 2 under controller_style, set the third style flag,
        // clear the first and dismiss the dialog.
        AlertDialog dialog = click(find(ControllerStylePreference.class));
        shadowOf(dialog).clickOnItem(2);
        assertEquals(2, Settings.System.getInt(app.getContentResolver(), "controller_style", 0));
        assertTrue(DisplayController.controllerStyleThird.get());
        assertFalse(DisplayController.controllerStyleFirst.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gamepadTestCarriesItsAction() {
        assertEquals("settings.atcion.start.gamepad.test", find(GamepadTestPreference.class).getIntent().getAction());
    }

    @Test
    public void inputDeviceListShowsTheDevices() {
        // The fake device is registered with the InputManager shadow before the dialog is built,
        // so the dialog's first row must start with that device's name.
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(ShadowInputDevice.makeInputDeviceNamed("Pad One"));
        AlertDialog dialog = click(find(InputDeviceListPreference.class));
        assertTrue(dialog.getListView().getAdapter().getItem(0).toString().startsWith("Pad One"));
    }

    @Test
    public void keyDefineRemapsTheChosenKey() {
        // The radio button at index 1 is checked before row 4 of the list is clicked. Both
        // start_key_mapping in Settings.System and selectKeyMapping are then compared with fixed
        // codes.
        AlertDialog dialog = click(find(KeyDefinePreference.class));
        ((RadioButton) ((RadioGroup) dialog.findViewById(R.id.radioGroup)).getChildAt(1)).setChecked(true);
        ListView list = dialog.findViewById(R.id.list_view);
        list.performItemClick(null, 4, 0);
        assertEquals(316, Settings.System.getInt(app.getContentResolver(), "start_key_mapping", 0));
        assertEquals(314, DisplayController.selectKeyMapping.get());
    }

    @Test
    public void m1DefineBindsAKeyAndClearsTheApp() {
        // An app is bound to M1 first, so the test can see that binding a key resets the package
        // to "None".
        DisplayController.m1LaunchPackage.set(app.getPackageName());
        AlertDialog dialog = click(find(M1DefinePreference.class));
        ((RadioButton) ((RadioGroup) dialog.findViewById(R.id.radio_group)).getChildAt(0)).setChecked(true);
        ((ListView) dialog.findViewById(R.id.list_view)).performItemClick(null, 1, 0);
        // Radio index 0 together with list row 1 must bind KEYCODE_BUTTON_SELECT to M1.
        assertEquals(KeyEvent.KEYCODE_BUTTON_SELECT, DisplayController.m1KeyCode.get());
        assertEquals("None", DisplayController.m1LaunchPackage.get());
    }

    @Test
    public void m1m2DefineStoresUnderTheRoleOfItsTitle() {
        String title = app.getString(R.string.input_m1_m2_binding_preference_title);
        PreferenceScreen screen = screen();
        // The preference is found by its title rather than its class. The loop walks the screen's
        // top-level children until a title matches, and getPreference throws once the index passes
        // the last child if no title matches.
        int i = 0;
        while (!title.equals(screen.getPreference(i).getTitle())) i++;
        AlertDialog dialog = click(screen.getPreference(i));
        shadowOf(dialog).clickOnItem(6); // the combined list has no BACK: row 6 is A
        assertEquals(KeyEvent.KEYCODE_BUTTON_A, DisplayController.m1m2KeyCode.get());
    }

    @Test
    public void triggerInputModeStoresTheRow() {
        // Row 2 of the trigger input mode dialog is stored as mode 2, the row index itself.
        shadowOf(click(find(TriggerInputModePreference.class))).clickOnItem(2);
        assertEquals(2, DisplayController.triggerInputMode.get());
    }

    @Test
    public void virtualJoystickSwitchAndSensitivityReachTheConfig() {
        PreferenceScreen screen = screen();
        // Both preferences come from the same screen, so the visibility check on the seek bar sees
        // the effect of clicking this toggle.
        VirtualJoystickSwitchPreference toggle = screen.findPreference("VirtualJoystickSwitchPref");
        VirtualJoystickPreference seekBar = screen.findPreference("VirtualJoystickPref");
        toggle.performClick();
        assertTrue(DisplayController.virtualJoystickEnabled.get());
        assertTrue(seekBar.isVisible());
        // callChangeListener(50) hands 50 to the listener as if the bar had moved, and the
        // sensitivity then reads 0.5, that is 50 / 100. The second toggle click turns the joystick
        // off, and the sensitivity must drop to 0.
        seekBar.callChangeListener(50);
        assertEquals(0.5f, ConfigManager.getInstance().getJoystickSensitivity(), 0.001f);
        toggle.performClick();
        assertEquals(0f, ConfigManager.getInstance().getJoystickSensitivity(), 0.001f);
    }
}
