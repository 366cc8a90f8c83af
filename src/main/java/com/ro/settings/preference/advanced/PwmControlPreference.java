/*
 * TV-only settings row that picks the backlight PWM setting from a two-item list and writes the
 * choice straight into DisplayController.BACKLIGHT_PWM.
 */
package com.ro.settings.preference.advanced;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BasePreference;

import config.DisplayController;
import display.DisplayUtils;

public class PwmControlPreference extends BasePreference {

    public PwmControlPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(R.string.pwm_title);
        setVisible(DisplayUtils.isTv());
    }

    /**
     * List index 0 maps to the stored value "1", and index 1 maps to "0". The preselected item
     * uses the same mapping in reverse, so any stored value other than "0" preselects index 0.
     */
    private static void savePwmChoice(DialogInterface dialog, int which) {
        DisplayController.BACKLIGHT_PWM.set(which == 0 ? "1" : "0");
    }

    @Override
    protected void onClick() {
        super.onClick();
        Context ctx = getContext();

        new AlertDialog.Builder(ctx)
            .setTitle(R.string.pwm_title)
            .setSingleChoiceItems(R.array.pwm_entries,
                    DisplayController.BACKLIGHT_PWM.get().equals("0") ? 1 : 0,
                    (dialog, which) -> savePwmChoice(dialog, which))
            .setNegativeButton(R.string.off, null)
            .show();
    }
}
