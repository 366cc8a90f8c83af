/*
 * Builds launch intents from setting strings, and finds the system setup wizard's package by
 * querying the package manager.
 */
package common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/** Intents and package names the settings screens build from strings. */
public final class SettingsStringProvider {

    public static Intent forAction(Context context, String action) {
        return new Intent(action);
    }

    /** An intent for a component ("package/class") or, when the text is no component, an action. */
    public static Intent createIntent(Context context, String target) {
        // unflattenFromString yields null for text without a slash. So "pkg/.Main" becomes
        // component pkg with class pkg.Main, while "some.ACTION" becomes an action intent.
        ComponentName component = ComponentName.unflattenFromString(target);
        Intent intent = component != null ? new Intent().setComponent(component) : new Intent(target);
        // NEW_TASK lets the intent be started from a context that is not an activity.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The package of the setup wizard (also when disabled after setup), or null. */
    public static String getSetupWizardPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory("android.intent.category.SETUP_WIZARD");
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DISABLED_COMPONENTS | PackageManager.MATCH_SYSTEM_ONLY);
        // Only the first match is used. MATCH_SYSTEM_ONLY leaves out non-system apps that declare
        // the same category.
        return infos.isEmpty() ? null : infos.get(0).activityInfo.packageName;
    }

    private SettingsStringProvider() {
    }
}
