/*
 * Chooses the process limit from a single-choice list. The stored limit and the list position
 * differ by one, and both the dialog's preselection and the choice handler apply that shift. The
 * key comes from the stored value's key, and no summary is set.
 */
package com.ro.settings.preference.powersaving;

import config.DisplayController;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.ro.settings.R;

public class ProcessLimitPreference extends Preference {
    public ProcessLimitPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setKey(DisplayController.processLimit.getKey());
        initPreference();
    }

    public void initPreference() {
        setTitle(R.string.pn_limit_title);
    }

    // The first entry stands for -1, so list positions are shifted by one
    private static void applyLimitChoice(DialogInterface dialogInterface, int selectedIndex) {
        DisplayController.processLimit.set(selectedIndex - 1);
        // The dialog closes on the first choice, so no confirm button is needed.
        dialogInterface.dismiss();
    }

    private void showLimitDialog() {
        // Example: a stored -1 preselects position 0 and a stored 3 preselects position 4;
        // choosing position 4 stores 3 again.
        int currentLimit = DisplayController.processLimit.get();
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(
                        R.array.pn_limit_entry,
                        currentLimit + 1,
                        (dialogInterface, selectedIndex) -> applyLimitChoice(dialogInterface, selectedIndex))
                .show();
    }

    @Override
    protected void onClick() {
        super.onClick();
        showLimitDialog();
    }
}
