/*
 * Static shortcuts over the application's default SharedPreferences. The preferences are fetched
 * again on each call from the initial application, so callers need not pass a Context.
 */
package util;

import android.app.AppGlobals;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** The app's one store: the default SharedPreferences of the application. */
public final class PreferenceStore {

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppGlobals.getInitialApplication());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply changes the in-memory values at once, so an immediate read sees the new value,
        // while the disk write happens later.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    private PreferenceStore() {
    }
}
