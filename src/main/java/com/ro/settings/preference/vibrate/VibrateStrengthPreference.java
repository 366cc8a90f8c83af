/*
 * Lets the user choose the vibration strength from four radio rows and shows the level's name as
 * the summary. Each row's click handler clears the other three radios, stores its fixed float
 * (0.2, 0.6, 0.9 or 1.0) and refreshes the summary at once, so there is nothing left to confirm.
 * The OK and test buttons flip the dialog's private showing flag by reflection: the test button
 * clears it so the dialog stays open while a sample pattern plays, and OK sets it again so the
 * dialog closes.
 */
package com.ro.settings.preference.vibrate;

import device.DeviceFeatures;

import config.DisplayController;
import config.KeyMappingHolder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ro.settings.R;
import com.ro.settings.preference.base.BasePreference;

import java.lang.reflect.Field;

public class VibrateStrengthPreference extends BasePreference {
    private static final String TAG = VibrateStrengthPreference.class.getName();

    public VibrateStrengthPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setTitle(R.string.vibrate_strength_title);
        updateSummary();
    }

    /**
     * Compares the stored float exactly with the values the rows write; any other value, including
     * 0.2, is labelled low.
     */
    private String getStrengthLabel(Context context) {
        float level = DisplayController.vibrationStrength.get();
        if (level == 0.9F) {
            return context.getString(R.string.high);
        }
        else if (level == 0.6F) {
            return context.getString(R.string.medium);
        }
        else if (level == 1.0F) {
            return context.getString(R.string.higher);
        }
        else {
            return context.getString(R.string.low);
        }
    }

    /**
     * No grouping widget links the radios, so each row handler sets all four to keep just one
     * checked.
     */
    private void showStrengthDialog(Context context) {
        View optionsContainer = LayoutInflater.from(context).inflate(R.layout.dialog_vibrate_strength, null);
        LinearLayout layoutLow = optionsContainer.findViewById(R.id.layout_low);
        LinearLayout layoutMedium = optionsContainer.findViewById(R.id.layout_medium);
        LinearLayout layoutHigh = optionsContainer.findViewById(R.id.layout_high);
        LinearLayout layoutHigher = optionsContainer.findViewById(R.id.layout_higher);
        // On a low-end device the strongest row is hidden, but a stored 1.0 is still shown as
        // higher in the summary.
        if (DeviceFeatures.isLowEndDevice()) {
            layoutHigher.setVisibility(View.GONE);
        }
        RadioButton radioLow = optionsContainer.findViewById(R.id.radio1);
        RadioButton radioMedium = optionsContainer.findViewById(R.id.radio2);
        RadioButton radioHigh = optionsContainer.findViewById(R.id.radio3);
        RadioButton radioHigher = optionsContainer.findViewById(R.id.radio4);

        layoutLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioLow.setChecked(true);
                radioMedium.setChecked(false);
                radioHigh.setChecked(false);
                radioHigher.setChecked(false);
                DisplayController.vibrationStrength.set(0.2F);
                updateSummary();
            }
        });
        layoutMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioLow.setChecked(false);
                radioMedium.setChecked(true);
                radioHigh.setChecked(false);
                radioHigher.setChecked(false);
                DisplayController.vibrationStrength.set(0.6F);
                updateSummary();
            }
        });
        layoutHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioLow.setChecked(false);
                radioMedium.setChecked(false);
                radioHigh.setChecked(true);
                radioHigher.setChecked(false);
                DisplayController.vibrationStrength.set(0.9F);
                updateSummary();
            }
        });
        layoutHigher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioLow.setChecked(false);
                radioMedium.setChecked(false);
                radioHigh.setChecked(false);
                radioHigher.setChecked(true);
                DisplayController.vibrationStrength.set(1.0F);
                updateSummary();
            }
        });

        KeyMappingHolder.FloatPreference strength = DisplayController.vibrationStrength;
        // Initial checks use exact float equality; a stored value other than the four leaves every
        // radio unchecked.
        radioLow.setChecked(strength.get() == 0.2F);
        radioMedium.setChecked(strength.get() == 0.6F);
        radioHigh.setChecked(strength.get() == 0.9F);
        radioHigher.setChecked(strength.get() == 1.0F);
        // OK only restores the showing flag, and the test button plays a sample; neither changes
        // the stored strength, which the rows have already saved.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.vibrate_strength_title)
                .setView(optionsContainer)
                .setNegativeButton(R.string.ok, (dialogInterface, which) -> forceDialogShowing(dialogInterface, which))
                .setNeutralButton(R.string.vibrate_test, (dialogInterface, which) -> runVibrationTest(context, dialogInterface, which))
                .create();
        dialog.show();
    }

    private void updateSummary() {
        setSummary(getStrengthLabel(getContext()));
    }

    /**
     * Sets again the flag that the test button cleared, so the OK press dismisses the dialog even
     * after a test. The field is looked up on the superclass of the dialog's runtime class, and
     * any failure is only printed.
     */
    private static void forceDialogShowing(DialogInterface dialogInterface, int which) {
        try {
            Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialogInterface, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Marks the dialog as not showing so the button click does not dismiss it, then plays a test pattern
    private static void runVibrationTest(Context context, DialogInterface dialogInterface, int which) {
        try {
            Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialogInterface, false);
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Stops any vibration still running, such as an earlier test, before the new one
            // starts.
            vibrator.cancel();
            // Pattern: wait 100 ms, then on 1000 ms, off 500 ms, on 1000 ms, off 500 ms, on 1000
            // ms, which gives three one-second pulses.
            long[] pattern = new long[] {100, 1000, 500, 1000, 500, 1000};
            // A repeat index of -1 plays the pattern once.
            vibrator.vibrate(pattern, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        showStrengthDialog(getContext());
    }
}
