/*
 * Entry that opens the equalizer configuration screen on tap, using the intent built by that
 * screen's companion. It is disabled at construction when the equalizer controller reports it
 * unavailable. The check runs only once, so a later change in availability does not re-enable it.
 */
package com.ro.settings.preference.vibrate;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.activity.equalizer.EqualizerConfigActivity;
import com.ro.settings.activity.equalizer.EqualizerConfigController;
import com.ro.settings.preference.base.BasePreference;

public final class EqualizerPreference extends BasePreference {
    public EqualizerPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // A null context leaves the title null rather than throwing.
        setTitle(context != null ? context.getString(R.string.equalizer) : null);
        if (!EqualizerConfigController.INSTANCE.isAvailable()) {
            setEnabled(false);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        Intent intent = EqualizerConfigActivity.Companion.createIntent(getContext());
        getContext().startActivity(intent);
    }
}
