/*
 * Turns the checked app list into an enable and disable screen. The check is the package's enabled
 * setting, read and written through PackageManager instead of a stored set, and every installed
 * app is listed.
 */
package com.ro.settings.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * The installed apps, each checked when it is disabled; a toggle disables or enables the package.
 */
public class DisablePackageActivity extends AppWhiteListActivity {

    @Override
    protected List<ApplicationInfo> loadApps() {
        // MATCH_DISABLED_COMPONENTS keeps packages that are already disabled in the list, so they
        // can be unchecked and enabled again.
        return sortByLabel(getPackageManager().getInstalledApplications(PackageManager.MATCH_DISABLED_COMPONENTS));
    }

    @Override
    protected boolean isChecked(String packageName) {
        int state = getPackageManager().getApplicationEnabledSetting(packageName);
        // DEFAULT and ENABLED both count as unchecked.
        return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
    }

    @Override
    protected void setChecked(String packageName, boolean checked) {
        // Unchecking writes ENABLED explicitly rather than restoring DEFAULT.
        getPackageManager().setApplicationEnabledSetting(packageName, checked
                ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                : PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
    }
}
