/*
 * Lets the user pick the power-saving delay from a single-choice dialog and shows the chosen entry
 * as the summary. Two parallel resources are used: the entry labels, and the int values at the
 * same positions. The stored value is mapped back to a position by binary search, so the value
 * array must be sorted ascending and must contain the stored value. Choosing an item writes its
 * value and dismisses the dialog, and the dismiss listener then re-reads the stored value to
 * refresh the summary.
 */
package com.ro.settings.preference.powersaving;

import config.DisplayController;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BasePreference;

import java.util.Arrays;

public class DelayedExecutionPreference extends BasePreference {
    public static String delayedExecutionKey = "delayed_execution_key";

    public DelayedExecutionPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setKey(delayedExecutionKey);
        initPreference();
    }

    private void initPreference() {
        setTitle(R.string.dilaog_power_sleep_time_entry_title);
        String[] delayEntries = getContext().getResources().getStringArray(R.array.po_depth_entry);
        int[] delayValues = getContext().getResources().getIntArray(R.array.ro_po_depth_value);
        // Example: with values {0, 5, 10} and a stored 5, the search gives index 1, so the summary
        // is the second label.
        int selectedIndex = Arrays.binarySearch(delayValues, DisplayController.delayedExecution.get());
        setSummary(delayEntries[selectedIndex]);
        setEnabled(DisplayController.powerSavingEnabled.get());
    }

    /**
     * selectedIndex is a list position; the parallel value array turns it into the value that is
     * stored.
     */
    private static void applyDelayChoice(int[] delayValues, DialogInterface dialogInterface, int selectedIndex) {
        DisplayController.delayedExecution.set(delayValues[selectedIndex]);
        dialogInterface.dismiss();
    }

    /**
     * Runs on every dismiss, whether by a choice or by back; re-reading the store keeps the
     * summary right in both cases.
     */
    private void updateSummary(String[] delayEntries, int[] delayValues, DialogInterface dialogInterface) {
        int selectedIndex = Arrays.binarySearch(delayValues, DisplayController.delayedExecution.get());
        setSummary(delayEntries[selectedIndex]);
    }

    @Override
    protected void onClick() {
        super.onClick();
        Context context = getContext();
        String[] delayEntries = context.getResources().getStringArray(R.array.po_depth_entry);
        int[] delayValues = context.getResources().getIntArray(R.array.ro_po_depth_value);
        // The same binary search preselects the current value's row, so the dialog opens on the
        // stored choice.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(
                        R.array.po_depth_entry,
                        Arrays.binarySearch(delayValues, DisplayController.delayedExecution.get()),
                        (dialogInterface, selectedIndex) -> applyDelayChoice(delayValues, dialogInterface, selectedIndex))
                .create();
        dialog.show();
        // Attaching the listener after show() still works, since it is only called on a later
        // dismiss.
        dialog.setOnDismissListener(dialogInterface -> updateSummary(delayEntries, delayValues, dialogInterface));
    }
}
