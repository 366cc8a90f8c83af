/*
 * Opens each settings activity the way the settings screens do. An entry is inflated from its
 * screen xml and clicked, and the activity is then built from the intent that click started, so
 * the extras the entry sets decide what it shows. The helpers share a launchable GAME app, a row
 * helper that finds and taps a package in an app list, and the Gservices provider. Results are
 * read back from Settings.Secure, DisplayController, the package manager, ConfigManager and the
 * views.
 */
package com.ro.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.ro.mapping.editor2.widget.SensitivitySeekBar;
import com.ro.settings.R;
import com.ro.settings.factory.activity.FactorySettingsActivity;
import com.ro.settings.preference.advanced.AppAutoLaunchManagerPreference;
import com.ro.settings.preference.advanced.DisablePackagePreference;
import com.ro.settings.preference.advanced.RunScriptPreference;
import com.ro.settings.preference.google.RegisterGmsPreference;
import com.ro.settings.preference.Screens;
import com.ro.settings.preference.input.InputControlPreference;
import com.wefika.horizontalpicker.HorizontalPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Set;

import config.ConfigManager;
import config.DisplayController;

/** Each activity opened from the entry that starts it, doing its job. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    private static final String GAME = "com.example.game";
    /**
     * Never installed; it represents an entry left on a list for a package that is gone.
     */
    private static final String OTHER = "com.example.removed";

    /** The Google services framework's provider, answering "android_id". */
    public static class Gservices extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] args, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"key", "value"});
            // Answers any query with one row whose key is the first selection argument and whose
            // value is a fixed id, which the GMS test then looks for on screen.
            c.addRow(new Object[]{args[0], "3868524310962445543"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The entry of that class on the screen xml, built as the settings screen builds it. */
    private static <T extends Preference> T entry(int xml, Class<T> type) {
        // Inflates the screen into a bare Activity, so no settings activity has to start just to
        // find the entry.
        return Screens.find(Screens.inflate(Robolectric.setupActivity(Activity.class), xml), type);
    }

    /** Clicks the entry and starts the activity it asks for, with its intent. */
    private static <T extends Activity> T open(Preference entry, Class<T> type) {
        entry.performClick();
        Screens.idle();
        // Takes the next started-activity intent from the application's queue; if the click
        // started nothing this is null and the next line fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with that intent keeps the extras the entry put on it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static PackageManager addLauncherApp() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        // Registers GAME's main activity with a MAIN/LAUNCHER filter in the shadow package
        // manager, so lists of launchable apps include it.
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
        return pm;
    }

    /** Taps the package's row (when tap) and tells whether its row shows a check. */
    private static boolean row(Activity a, String pkg, boolean tap) {
        ListView list = a.findViewById(android.R.id.list);
        int i = 0;
        while (!((ApplicationInfo) list.getItemAtPosition(i)).packageName.equals(pkg)) i++;
        // Asks the adapter for a row view at that position; both the click and the check read use
        // this same view.
        View row = list.getAdapter().getView(i, null, list);
        if (tap) list.performItemClick(row, i, i);
        return ((CheckBox) row.findViewById(R.id.checkbox)).isChecked();
    }

    @Test
    public void appListsKeepCheckedAppInListChosenByExtras() throws Exception {
        addLauncherApp();
        // The exclude-key-focus entry is a sibling of the auto-launch entry under the same parent
        // group on the advanced screen.
        Preference excludeKeyFocus = entry(R.xml.advanced, AppAutoLaunchManagerPreference.class)
                .getParent().findPreference("exclude_key_focus_app");
        // The system enforces this list: one comma-separated string in Settings.Secure, beside another app's entry.
        ContentResolver secure = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(secure, "exclude_key_focus_packages", OTHER);
        Activity a = open(excludeKeyFocus, AppWhiteListActivity.class);
        assertEquals(excludeKeyFocus.getTitle().toString(), a.getTitle().toString());
        assertTrue(row(a, GAME, true));
        // The comma-separated value now holds both packages, and OTHER, which was already there
        // though not installed, is kept; the order is not checked.
        assertEquals(Set.of(GAME, OTHER), Set.of(Settings.Secure.getString(secure, "exclude_key_focus_packages").split(",")));
        // The white list is untouched: this activity writes only to the list its intent names.
        assertTrue(DisplayController.whiteListPackages.get().isEmpty());
        // Opened from "app_white_list", the same activity class stores into
        // DisplayController.whiteListPackages instead.
        assertTrue(row(open(excludeKeyFocus.getParent().findPreference("app_white_list"), AppWhiteListActivity.class), GAME, true));
        assertEquals(Collections.singleton(GAME), DisplayController.whiteListPackages.get());
        Intent again = a.getIntent();
        // Rebuilt from the first activity's intent, the list shows GAME checked from the stored
        // value. A second tap unchecks GAME and removes it, leaving OTHER in place.
        Activity reopened = Robolectric.buildActivity(AppWhiteListActivity.class, again).setup().get();
        assertTrue(row(reopened, GAME, false));
        assertFalse(row(reopened, GAME, true));
        assertEquals(OTHER, Settings.Secure.getString(secure, "exclude_key_focus_packages"));

        // After boot the apps on the auto-launch list start; one no longer installed is skipped.
        DisplayController.autoLaunchPackages.set(Collections.singleton(OTHER));
        // OTHER is preset on the auto-launch list and GAME is added by tapping, so the list holds
        // one installed and one missing package.
        assertTrue(row(open(entry(R.xml.advanced, AppAutoLaunchManagerPreference.class),
                AppAutoLaunchManagerActivity.class), GAME, true));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screens.idle();
        // Only GAME's main activity starts after boot; the null that follows shows that nothing
        // was started for OTHER.
        assertEquals(GAME + ".Main", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The factory screen shows its entries; its disable-package and run-script entries do their jobs. */
    @Test
    public void factoryScreenDisablesPackageAndRunsScript() throws Exception {
        PackageManager pm = addLauncherApp();
        // Built without an intent; its preference fragment sits in android.R.id.content.
        FragmentActivity factory = Robolectric.buildActivity(FactorySettingsActivity.class).setup().get();
        PreferenceFragmentCompat screen =
                (PreferenceFragmentCompat) factory.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Counts only the top-level entries of the factory screen.
        assertEquals(5, screen.getPreferenceScreen().getPreferenceCount());

        Activity disable = open(Screens.find(screen.getPreferenceScreen(), DisablePackagePreference.class), DisablePackageActivity.class);
        assertTrue(row(disable, GAME, true));
        // Tapping GAME in the disable-package list sets GAME's application state to disabled in
        // the package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(GAME));

        Activity run = open(Screens.find(screen.getPreferenceScreen(), RunScriptPreference.class), RunScriptActivity.class);
        ((EditText) run.findViewById(R.id.command)).setText("echo hello from script");
        // The output view is filled after the click returns, hence the wait for non-empty text;
        // echo's trailing newline is part of the expected text.
        run.findViewById(R.id.run).performClick();
        TextView output = run.findViewById(R.id.output);
        Screens.await(() -> output.getText().length() > 0);
        assertEquals("hello from script\n", output.getText().toString());
    }

    @Test
    public void gmsRegisterShowsDeviceId() {
        // Registers Gservices under the "com.google.android.gsf.gservices" authority, so queries
        // sent there reach the provider above.
        Robolectric.setupContentProvider(Gservices.class, "com.google.android.gsf.gservices");
        Activity a = open(entry(R.xml.google, RegisterGmsPreference.class), GmsRegisterActivity.class);
        TextView text = a.findViewById(android.R.id.text1);
        // The activity's text must include the fixed value the provider returns.
        assertTrue(text.getText().toString().contains("3868524310962445543"));
    }

    @Test
    public void inputControlDialogsSaveThroughConfigManager() {
        Activity a = open(entry(R.xml.input, InputControlPreference.class), InputControlActivity.class);
        ConfigManager config = ConfigManager.getInstance();

        a.findViewById(R.id.btn_sensitivity).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((SensitivitySeekBar) d.findViewById(R.id.seekbar_pointer)).setSensitivity(0.3f);
        d.findViewById(R.id.btn_ok).performClick();
        // OK saves 0.3 into slot 0 of ConfigManager and also into DisplayController's pointer
        // sensitivity; both are compared as floats within 1e-6.
        assertEquals(0.3f, config.getSensitivity(0), 1e-6);
        assertEquals(0.3f, DisplayController.pointerSensitivityValue.get(), 1e-6);

        a.findViewById(R.id.btn_cursor_sensitivity).performClick();
        AlertDialog cursor = (AlertDialog) ShadowDialog.getLatestDialog();
        // The cursor dialog opens with its cursor bar at the 0.3 saved through the first dialog.
        assertEquals(0.3f, ((SensitivitySeekBar) cursor.findViewById(R.id.bar_cursor)).getSensitivity(), 1e-6);
        ((SensitivitySeekBar) cursor.findViewById(R.id.bar_scroll)).setSensitivity(0.42f);
        cursor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled before the check, so any work the positive button posted has run.
        Screens.idle();
        // The scroll bar's value is saved to slot 1.
        assertEquals(0.42f, config.getSensitivity(1), 1e-6);

        a.findViewById(R.id.btn_sensor_config).performClick();
        AlertDialog sensor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Switch) sensor.findViewById(R.id.sensor_enable)).setChecked(true);
        ((HorizontalPicker) sensor.findViewById(R.id.picker_code)).setSelectedItem(4);
        // Confirming must store both the enabled switch and the chosen picker item in
        // ConfigManager's sensor config; item 4 is expected to come back as code name "A".
        sensor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(config.getSensorConfig().enableSensor);
        assertEquals("A", config.getSensorConfig().codeName);
    }
}
