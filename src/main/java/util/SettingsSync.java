/*
 * Commits an empty edit on the calling thread and ignores commit's boolean result.
 */
package util;

/** Writes the settings just saved (the default SharedPreferences, saved asynchronously) to disk now. */
public final class SettingsSync {

    public static void sync() {
        PreferenceStore.getPreferences().edit().commit();
    }

    private SettingsSync() {
    }
}
