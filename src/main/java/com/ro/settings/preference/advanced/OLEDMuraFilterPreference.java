/*
 * Hidden switch for the display's mura filter, backed by a sysfs node. When attached, it reads the
 * node on a background handler and posts the result back to the main thread to set the switch.
 * Toggling the switch writes the node through a shell command off the main thread. It also
 * registers as the click listener of the advanced category, where a burst of taps reveals the row
 * for a short time.
 */
package com.ro.settings.preference.advanced;

import android.content.Context;
import android.os.SystemProperties;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.preference.Preference;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;
import com.ro.settings.view.IsClickablePreferenceCategory;
import threading.MainHandler;
import util.ShellUtils;

import java.io.File;

public class OLEDMuraFilterPreference extends BaseSwitchPreference implements
        IsClickablePreferenceCategory.PreferenceClickListener, Preference.OnPreferenceChangeListener {

    private static final String TAG = OLEDMuraFilterPreference.class.getSimpleName();

    /**
     * first is the time of the first tap in the current burst, and second is the number of taps
     * counted so far. The pair is null until the first tap.
     */
    private Pair<Long, Integer> tapHistory;

    public OLEDMuraFilterPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisible(isSupported());
        setKey(TAG);
        setTitle(R.string.oled_mura_filter_title);
        setSummary(R.string.oled_mura_filter_summary);
    }

    /**
     * Decides the initial visibility: true if the sysfs node exists or the device sets
     * persist.has.oled.mura.filter.
     */
    public static boolean isSupported() {
        return new File("sys/class/enhance_color_class/enhance_color_device/enhance_color").exists()
                || SystemProperties.getBoolean("persist.has.oled.mura.filter", false);
    }

    private void hidePreference() {
        setVisible(false);
    }

    private void updateFromSysfs(String value) {
        // Any output containing the character 1 counts as enabled. Other output, including an
        // empty result, turns the switch off.
        setChecked(value.contains("1"));
    }

    private void readState() {
        String value = ShellUtils.execWithResult("cat sys/class/enhance_color_class/enhance_color_device/enhance_color", true);
        MainHandler.getMainHandler().post(() -> updateFromSysfs(value));
    }

    private static void writeState(boolean enabled) {
        // enabled true formats as echo 0x1 > node, and false as echo 0x0 > node.
        ShellUtils.exec(String.format("echo 0x%d > %s",
                enabled ? 1 : 0, "sys/class/enhance_color_class/enhance_color_device/enhance_color"));
    }

    private void scheduleRead() {
        MainHandler.getBackgroundHandler().post(this::readState);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        Preference category = findPreferenceInHierarchy("category_advanced");
        if (category instanceof IsClickablePreferenceCategory) {
            ((IsClickablePreferenceCategory) category).setClickListener(this);
        }
        scheduleRead();
        setOnPreferenceChangeListener(this);
    }

    // Six quick taps on the category (all within 2 s of the first) show this preference for ten
    // seconds.
    @Override
    public void onPreferenceClicked(Preference preference) {
        boolean isCurrentlyVisible = isVisible();

        // While isVisible() is true, every tap only restarts the count at 1.
        if (isCurrentlyVisible) {
            tapHistory = Pair.create(System.currentTimeMillis(), 1);
            return;
        }

        boolean isWithinTapWindow = (tapHistory != null) &&
                ((System.currentTimeMillis() - tapHistory.first) <= 2000);

        if (!isWithinTapWindow) {
            tapHistory = Pair.create(System.currentTimeMillis(), 1);
            return;
        }

        if (tapHistory.second >= 5) {
            setVisible(true);
            // Hides the row again after 10 s. The count restarts, so another full burst of taps is
            // needed to reveal it.
            MainHandler.getMainHandler().postDelayed(this::hidePreference, 10000);
            tapHistory = Pair.create(System.currentTimeMillis(), 1);
        } else {
            tapHistory = Pair.create(tapHistory.first, tapHistory.second + 1);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true only for this row's own Boolean change lets the switch accept the change.
        // Anything else returns false, which rejects it.
        boolean isRelevant = getKey().equals(preference.getKey());
        boolean isBooleanResult = newValue instanceof Boolean;

        if (isRelevant && isBooleanResult) {
            setFilter((Boolean) newValue);
            return true;
        }
        return false;
    }

    public void setFilter(boolean enabled) {
        MainHandler.runInBackground(() -> writeState(enabled));
    }
}
