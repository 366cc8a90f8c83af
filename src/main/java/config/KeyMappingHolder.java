/*
 * Implements the typed setting holders. Each keeps a key, a store choice and a default, and every
 * get or set goes straight to Settings.System, Settings.Secure or the default SharedPreferences,
 * with no caching. The store is picked per call from the flags fixed at construction. Both stores
 * are reached through the running application returned by context().
 */
package config;

import android.app.AppGlobals;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The setting types of DisplayController. A setting lives in Settings.System when it is built with
 * system = true (its key is observed as a Settings.System URI), else in the default
 * SharedPreferences. Values are read from and written to the store on every call.
 */
public final class KeyMappingHolder {

    /** The running application's context. */
    static Context context() {
        // AppGlobals hands back the process's Application, so every holder call must come after
        // the application object exists.
        return AppGlobals.getInitialApplication();
    }

    public abstract static class Setting {
        final String key;
        /**
         * Chooses Settings.System over SharedPreferences. StringSetPreference always passes false
         * and picks its own store.
         */
        final boolean system;

        Setting(String key, boolean system) {
            this.key = key;
            this.system = system;
        }

        public String getKey() {
            return key;
        }

        public String key() {
            return key;
        }

        static ContentResolver resolver() {
            return context().getContentResolver();
        }

        static SharedPreferences prefs() {
            return PreferenceManager.getDefaultSharedPreferences(context());
        }
    }

    /** A boolean setting, 1/0 in Settings.System. */
    public static class KeyToggle extends Setting {
        private final boolean def;

        public KeyToggle(String key, boolean system, boolean def) {
            super(key, system);
            this.def = def;
        }

        public boolean get() {
            // Example: a stored 2 reads as true, and a missing key reads as def. On the
            // SharedPreferences side, a key holding a non-boolean value makes getBoolean throw
            // ClassCastException.
            return system ? Settings.System.getInt(resolver(), key, def ? 1 : 0) != 0 : prefs().getBoolean(key, def);
        }

        public void set(boolean value) {
            // Settings.System writes go to the settings provider at once. The SharedPreferences
            // branch uses apply, which updates memory at once and writes the file later.
            if (system) Settings.System.putInt(resolver(), key, value ? 1 : 0);
            else prefs().edit().putBoolean(key, value).apply();
        }

        /**
         * These are plain aliases of get and set, with the same store and default.
         */
        public boolean getValue() { return get(); }
        public void setValue(boolean value) { set(value); }
        public boolean isEnabled() { return get(); }
        public void setEnabled(boolean value) { set(value); }
    }

    /** An int setting (key codes, modes, levels). */
    public static class KeyMapping extends Setting {
        private final int def;

        public KeyMapping(String key, boolean system, int def) {
            super(key, system);
            this.def = def;
        }

        public int get() {
            // Settings.System.getInt with a default returns def when the key is missing or its
            // text is not an int, so a bad stored value never throws here.
            return system ? Settings.System.getInt(resolver(), key, def) : prefs().getInt(key, def);
        }

        public void set(int value) {
            if (system) Settings.System.putInt(resolver(), key, value);
            else prefs().edit().putInt(key, value).apply();
        }

        /**
         * Hands back the constructor's default without touching the store.
         */
        public int getDefault() { return def; }
        public int getValue() { return get(); }
        public void setValue(int value) { set(value); }
        public int getMode() { return get(); }
        public void setMode(int value) { set(value); }
    }

    public static class FloatPreference extends Setting {
        private final float def;

        public FloatPreference(String key, boolean system, float def) {
            super(key, system);
            this.def = def;
        }

        public float get() {
            // Float settings in Settings.System are stored as text. A missing or unparsable value
            // falls back to def.
            return system ? Settings.System.getFloat(resolver(), key, def) : prefs().getFloat(key, def);
        }

        public void set(float value) {
            if (system) Settings.System.putFloat(resolver(), key, value);
            else prefs().edit().putFloat(key, value).apply();
        }
    }

    public static class StringSetting extends Setting {
        private final String def;

        public StringSetting(String key, boolean system, String def) {
            super(key, system);
            this.def = def;
        }

        public String get() {
            // Settings.System.getString takes no default, so a missing key comes back null and the
            // check below swaps in def. The same check covers a null stored in SharedPreferences.
            String value = system ? Settings.System.getString(resolver(), key) : prefs().getString(key, def);
            return value != null ? value : def;
        }

        public void set(String value) {
            if (system) Settings.System.putString(resolver(), key, value);
            else prefs().edit().putString(key, value).apply();
        }

        public String getValue() { return get(); }
        public void setValue(String value) { set(value); }
    }

    /**
     * A set of strings, kept in the default SharedPreferences, or (secure) in Settings.Secure as one
     * comma-separated string.
     */
    public static class StringSetPreference extends Setting {
        /**
         * Replaces the system flag for this type: the superclass always gets false, so the store
         * is either SharedPreferences or Settings.Secure.
         */
        private final boolean secure;

        public StringSetPreference(String key) {
            this(key, false);
        }

        public StringSetPreference(String key, boolean secure) {
            super(key, false);
            this.secure = secure;
        }

        public Set<String> get() {
            if (!secure) {
                // The set returned here belongs to SharedPreferences and must not be changed in
                // place. Copy it, change the copy, and pass that to set.
                return prefs().getStringSet(key, new HashSet<>());
            }
            String value = Settings.Secure.getString(resolver(), key);
            // Example: "a,b" reads as {a, b}, and a missing or empty string reads as an empty set.
            // split keeps blanks in the middle, so "a,,b" also yields an empty-string element.
            return value == null || value.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(value.split(",")));
        }

        public void set(Set<String> value) {
            // Joining with commas undoes get's split only when no element contains a comma. An
            // empty set is stored as an empty string, which get reads back as an empty set.
            if (secure) Settings.Secure.putString(resolver(), key, String.join(",", value));
            else prefs().edit().putStringSet(key, value).apply();
        }
    }
}
