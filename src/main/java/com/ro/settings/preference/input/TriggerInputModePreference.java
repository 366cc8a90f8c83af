/*
 * Shown on devices with any of the listed trigger traits. On click it opens a single-choice dialog
 * over the trigger_entries_values array and stores the picked position in
 * DisplayController.triggerInputMode.
 */
package com.ro.settings.preference.input;

import config.DisplayController;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BasePreference;

import device.DeviceModels;

public class TriggerInputModePreference extends BasePreference {
    public TriggerInputModePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTitle(R.string.input_trigger_mode_preference_title);
        setVisible(DeviceModels.hasFullKeySet() || DeviceModels.hasAnalogTriggers() || DeviceModels.hasTriggerKeys() ||
                DeviceModels.hasHallTriggers() || DeviceModels.hasDigitalTriggers()
                   || DeviceModels.hasDualTriggers() || DeviceModels.hasStickTriggers());
    }

    /**
     * The dialog position itself is stored as the mode number. The dialog stays open until
     * cancelled.
     */
    private static void onModeChosen(DialogInterface dialog, int which) {
        DisplayController.triggerInputMode.set(which);
    }

    @Override
    protected void onClick() {
        super.onClick();
        Context context = getContext();
        new AlertDialog.Builder(context)
                .setTitle(R.string.input_trigger_mode_preference_title)
                .setSingleChoiceItems(R.array.trigger_entries_values,
                        DisplayController.triggerInputMode.get(),
                        (dialog, which) -> onModeChosen(dialog, which))
                .setNegativeButton(R.string.dialog_cancel, null)
                .create()
                .show();
    }
}
