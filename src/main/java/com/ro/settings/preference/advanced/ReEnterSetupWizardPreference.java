/*
 * Settings row that, after a confirmation dialog, re-enables the setup wizard package and reboots
 * the device so the wizard runs again.
 */
package com.ro.settings.preference.advanced;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BasePreference;
import common.SettingsStringProvider;

public class ReEnterSetupWizardPreference extends BasePreference {

    public ReEnterSetupWizardPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(R.string.re_enter_setup_wizard_title);
    }

    private void onConfirmReEnter(DialogInterface dialog, int which) {
        reEnterSetupWizard();
    }

    private void reEnterSetupWizard() {
        Context ctx = getContext();

        // If SettingsStringProvider returns a null package, the package name from resources is
        // used instead.
        String packageName = SettingsStringProvider.getSetupWizardPackage(ctx);
        if (packageName == null) {
            packageName = ctx.getString(R.string.setup_wizard_package);
        }

        // The flags argument is 0. The package is enabled before the reboot below, so it is
        // already enabled when the device starts again.
        ctx.getPackageManager().setApplicationEnabledSetting(
                packageName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);

        PowerManager pm = ctx.getSystemService(PowerManager.class);
        pm.reboot(null);
    }

    @Override
    protected void onClick() {
        super.onClick();

        // Nothing changes unless OK is chosen; Cancel only closes the dialog.
        new AlertDialog.Builder(getContext())
            .setTitle(R.string.re_enter_setup_wizard_title)
            .setMessage(R.string.re_enter_setup_wizard_message)
            .setPositiveButton(android.R.string.ok, this::onConfirmReEnter)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .show();
    }
}
