/*
 * Switches a fixed list of Google packages on or off through the package manager, on AsyncTask's
 * background thread, and offers a static check of their current state. The constructor keeps the
 * application context and the kill choice. execute passes the on/off value, which doInBackground
 * reads as its first argument.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

/**
 * Enables (execute(true)) or disables (execute(false)) the installed Google packages in the
 * background. Packages that are not installed are skipped.
 */
public class GoogleAppsTask extends AsyncTask<Boolean, Void, Void> {

    /**
     * Both the check and the switch walk these packages in this order. A package missing from the
     * device throws IllegalArgumentException and is passed over.
     */
    static final String[] GOOGLE_PACKAGES = {
            "com.google.android.gsf", "com.google.android.gms", "com.android.vending"};

    private final Context context;
    private final boolean killAfterDisable;

    /** killAfterDisable: also stop the packages' running processes when disabling them. */
    public GoogleAppsTask(Context context, boolean killAfterDisable) {
        // The application context is kept so the task does not hold the caller's activity while it
        // runs.
        this.context = context.getApplicationContext();
        this.killAfterDisable = killAfterDisable;
    }

    /** True when at least one Google package is installed and none of them is disabled. */
    public static boolean isEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        for (String pkg : GOOGLE_PACKAGES) {
            int state;
            try {
                state = pm.getApplicationEnabledSetting(pkg);
            } catch (IllegalArgumentException notInstalled) {
                continue;
            }
            installed = true;
            // Example: gsf absent, gms in the default state and vending disabled by the user gives
            // false at vending. Any state other than these two disabled ones, including the
            // default, counts as enabled.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                return false;
            }
        }
        return installed;
    }

    @Override
    protected Void doInBackground(Boolean... enable) {
        PackageManager pm = context.getPackageManager();
        // execute must be given exactly one non-null Boolean: an empty call fails on enable[0],
        // and a null fails when it is unboxed.
        int state = enable[0] ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // The package manager stops a package's processes on a state change unless DONT_KILL_APP
        // is passed. The flag is therefore dropped when enabling, or when killAfterDisable asks
        // for the stop, and kept only for a disable without kill.
        int flags = enable[0] || killAfterDisable ? 0 : PackageManager.DONT_KILL_APP;
        for (String pkg : GOOGLE_PACKAGES) {
            try {
                pm.setApplicationEnabledSetting(pkg, state, flags);
            } catch (IllegalArgumentException notInstalled) {
                // skipped
            }
        }
        return null;
    }
}
