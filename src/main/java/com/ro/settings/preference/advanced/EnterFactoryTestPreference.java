/*
 * Settings row, shown only when the device reports factory-test support, that asks for
 * confirmation and then starts the factory test activity. The target is a component string from
 * resources, which SettingsStringProvider turns into an intent.
 */
package com.ro.settings.preference.advanced;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BasePreference;
import device.DeviceFeatures;
import common.SettingsStringProvider;

public class EnterFactoryTestPreference extends BasePreference {

    public EnterFactoryTestPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(R.string.enter_factory_test_title);
        setVisible(DeviceFeatures.isFactoryTestSupported());
    }

    private void launchFactoryTest() {
        // Any exception from building the intent or starting the activity is swallowed. A missing
        // or broken target therefore leaves the user on this screen with no message.
        try {
            Context ctx = getContext();
            String factoryTestComponent = ctx.getString(R.string.factory_test_intent);
            ctx.startActivity(SettingsStringProvider.createIntent(ctx, factoryTestComponent));
        } catch (Exception ignored) {
        }
    }

    private void onConfirmFactoryTest(DialogInterface dialog, int which) {
        launchFactoryTest();
    }

    @Override
    protected void onClick() {
        super.onClick();
        new AlertDialog.Builder(getContext())
            .setTitle(R.string.enter_factory_test_title)
            .setMessage(getContext().getString(R.string.enter_factory_test_message))
            .setPositiveButton(android.R.string.ok, this::onConfirmFactoryTest)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .show();
    }
}
