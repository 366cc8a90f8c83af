/*
 * Settings row that guards FactorySettingsActivity with a password dialog. onClick inflates the
 * dialog and stores its field, and a delayed task raises the keyboard. The OK handler compares the
 * typed text with the system property persist.sys.factory.setting.password, falling back to a
 * built-in default when that property is unset.
 */
package com.ro.settings.preference.advanced;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemProperties;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ro.settings.R;
import com.ro.settings.factory.activity.FactorySettingsActivity;
import com.ro.settings.preference.base.BasePreference;

public class FactorySettingsPreference extends BasePreference {

    private EditText passwordField;

    public FactorySettingsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A wrong password closes the dialog without any message. Only an exact, case-sensitive match
     * opens the activity.
     */
    private void onPasswordConfirmed(DialogInterface dialog, int which) {
        String input = passwordField.getText().toString();
        String actualPassword = SystemProperties.get("persist.sys.factory.setting.password", "soft1024");

        if (actualPassword.equals(input)) {
            getContext().startActivity(new Intent(getContext(), FactorySettingsActivity.class));
        }
    }

    private void focusPasswordInput() {
        passwordField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onClick() {
        super.onClick();

        View dialogView = LayoutInflater.from(getContext()).inflate(2131492936, null);
        passwordField = dialogView.findViewById(R.id.hosts);

        // Not cancelable, so the dialog closes only through OK or Cancel.
        new AlertDialog.Builder(getContext())
            .setView(dialogView)
            .setPositiveButton(android.R.string.ok, this::onPasswordConfirmed)
            .setNegativeButton(android.R.string.cancel, null)
            .setCancelable(false)
            .create()
            .show();

        // Delayed by 200 ms so the dialog is on screen before focus moves to the field and the
        // soft keyboard is requested.
        dialogView.postDelayed(this::focusPasswordInput, 200);
    }
}
