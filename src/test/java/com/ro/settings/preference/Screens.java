/*
 * Test helpers that build a preference screen without a fragment and drive it the way a user
 * would. Entries are found by class. After each tap the main looper is drained, so dialogs and
 * posted updates exist before assertions run. Background work is waited for by polling, and fake
 * user packages can be installed for screens that list or toggle apps.
 */
package com.ro.settings.preference;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Builds a category screen as the settings fragment does, and finds and drives its entries. */
public final class Screens {

    public static PreferenceScreen inflate(Context context, int xml) {
        // A new manager on each call still reads the default shared preferences, so a value stored
        // through one inflation is seen by the next.
        PreferenceManager manager = new PreferenceManager(context);
        PreferenceScreen screen = manager.inflateFromResource(context, xml, null);
        // Binds the screen to the manager so entries can reach their storage.
        manager.setPreferences(screen);
        // Called by hand because no list view attaches the screen here; the group passes it on to
        // each entry.
        screen.onAttached();
        return screen;
    }

    /**
     * Depth-first search through nested groups that returns the first entry of the given class. It
     * returns null when none matches, so callers fail later, when they use the result.
     */
    public static <T extends Preference> T find(PreferenceGroup group, Class<T> type) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (type.isInstance(p)) return type.cast(p);
            if (p instanceof PreferenceGroup) {
                T found = find((PreferenceGroup) p, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static AlertDialog click(Preference preference) {
        preference.performClick();
        idle();
        // This is the latest dialog Robolectric has recorded, which is an older one if this click
        // opened none.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void press(AlertDialog dialog, int which) {
        // The dialog must already be showing, since AlertDialog creates its buttons only when
        // shown.
        dialog.getButton(which).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posting back). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after 500 rounds of 10 ms, about five seconds. Callers assert
        // afterwards, so a timeout shows up as a failed assertion.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    public static void installUserApp(Context context, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // A label is set so the app has a name wherever a list shows it.
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
