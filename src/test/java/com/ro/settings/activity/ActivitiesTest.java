package com.ro.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.ro.mapping.editor2.widget.SensitivitySeekBar;
import com.ro.settings.R;
import com.wefika.horizontalpicker.HorizontalPicker;
import config.ConfigManager;

import java.util.Collections;

import config.DisplayController;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    private static final String GAME = "com.example.game";

    private static PackageManager addLauncherApp() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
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
        View row = list.getAdapter().getView(i, null, list);
        if (tap) list.performItemClick(row, i, i);
        return ((CheckBox) row.findViewById(com.ro.settings.R.id.checkbox)).isChecked();
    }

    @Test
    public void whiteListKeepsCheckedAppInListChosenByExtras() throws Exception {
        addLauncherApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppWhiteListActivity.class)
                .putExtra("IS_LOCK_APP_LIST", true).putExtra("ACTIVITY_TITLE", "Lock apps");
        Activity a = Robolectric.buildActivity(AppWhiteListActivity.class, intent).setup().get();
        assertEquals("Lock apps", a.getTitle().toString());
        assertTrue(row(a, GAME, true));
        assertEquals(Collections.singleton(GAME), DisplayController.lockAppPackages.get());
        assertTrue(DisplayController.whiteListPackages.get().isEmpty());
        assertTrue(row(Robolectric.buildActivity(AppWhiteListActivity.class, intent).setup().get(), GAME, false));
    }

    @Test
    public void disablePackageDisablesCheckedApp() throws Exception {
        PackageManager pm = addLauncherApp();
        Activity a = Robolectric.buildActivity(DisablePackageActivity.class).setup().get();
        assertTrue(row(a, GAME, true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(GAME));
    }

    /** The Google services framework's provider, answering "android_id". */
    public static class Gservices extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] args, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"key", "value"});
            c.addRow(new Object[]{args[0], "3868524310962445543"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void gmsRegisterShowsDeviceId() {
        Robolectric.setupContentProvider(Gservices.class, "com.google.android.gsf.gservices");
        GmsRegisterActivity a = Robolectric.buildActivity(GmsRegisterActivity.class).setup().get();
        TextView text = a.findViewById(android.R.id.text1);
        assertTrue(text.getText().toString().contains("3868524310962445543"));
    }

    @Test
    public void runScriptShowsCommandOutput() throws Exception {
        Activity a = Robolectric.buildActivity(RunScriptActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.command)).setText("echo hello from script");
        a.findViewById(R.id.run).performClick();
        TextView output = a.findViewById(R.id.output);
        for (int i = 0; i < 100 && output.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("hello from script\n", output.getText().toString());
    }

    @Test
    public void inputControlDialogsSaveThroughConfigManager() {
        Activity a = Robolectric.buildActivity(InputControlActivity.class).setup().get();
        ConfigManager config = ConfigManager.getInstance();

        a.findViewById(R.id.btn_sensitivity).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((SensitivitySeekBar) d.findViewById(R.id.seekbar_pointer)).setSensitivity(0.3f);
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals(0.3f, config.getSensitivity(0), 1e-6);
        assertEquals(0.3f, DisplayController.pointerSensitivityValue.get(), 1e-6);

        a.findViewById(R.id.btn_cursor_sensitivity).performClick();
        AlertDialog cursor = (AlertDialog) ShadowDialog.getLatestDialog();
        SensitivitySeekBar scroll = cursor.findViewById(R.id.bar_scroll);
        assertEquals(0.3f, ((SensitivitySeekBar) cursor.findViewById(R.id.bar_cursor)).getSensitivity(), 1e-6);
        scroll.setSensitivity(0.42f);
        cursor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.42f, config.getSensitivity(1), 1e-6);

        a.findViewById(R.id.btn_sensor_config).performClick();
        AlertDialog sensor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Switch) sensor.findViewById(R.id.sensor_enable)).setChecked(true);
        ((HorizontalPicker) sensor.findViewById(R.id.picker_code)).setSelectedItem(4);
        sensor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(config.getSensorConfig().enableSensor);
        assertEquals("A", config.getSensorConfig().codeName);
    }
}
