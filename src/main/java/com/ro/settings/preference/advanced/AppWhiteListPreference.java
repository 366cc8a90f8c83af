/*
 * Settings row whose XML key picks one of three modes: a key-focus exclusion list, an app-lock
 * list, or the default white list. Each mode opens AppWhiteListActivity with flags that tell the
 * modes apart. For the app-lock key the row is shown only when the device supports app lock, and
 * it adds two password-gated flows. A short click asks for the lock password and then offers to
 * flip the lock state stored in secure settings or to open the list. A long click asks for the
 * same password and then lets the user store a new one.
 */
package com.ro.settings.preference.advanced;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.PreferenceViewHolder;

import com.ro.settings.R;
import com.ro.settings.activity.AppWhiteListActivity;
import com.ro.settings.preference.base.BasePreference;
import device.DeviceFeatures;

public class AppWhiteListPreference extends BasePreference {

    /**
     * Field inside the short-click dialog. onClick assigns it, and verifyPassword and showKeyboard
     * read it later, so it refers to the most recently opened dialog.
     */
    private EditText passwordField;

    public AppWhiteListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        if ("lock_app".equals(getKey())) {
            setVisible(DeviceFeatures.hasAppLock());
        }

        // The two special keys reuse the base title by swapping the white-list word for a word
        // specific to their mode; only the default key gets a summary.
        String title = context.getString(R.string.app_white_list_title);

        if ("exclude_key_focus_app".equals(getKey())) {
            title = title.replace(context.getString(R.string.white_list_word), context.getString(R.string.exclude_key_focus_list_word));
        } else if ("lock_app".equals(getKey())) {
            title = title.replace(context.getString(R.string.white_list_word), context.getString(R.string.app_lock_list_word));
        } else {
            setSummary(R.string.app_white_list_summary);
        }

        setTitle(title);
    }

    private void startWhiteListActivity() {
        Intent intent = new Intent(getContext(), AppWhiteListActivity.class);
        // For the default key both flags are false. The title passed along is the one built in the
        // constructor.
        intent.putExtra("IS_EXCLUDE_KEY_FOCUS_LIST", "exclude_key_focus_app".equals(getKey()));
        intent.putExtra("IS_LOCK_APP_LIST", "lock_app".equals(getKey()));
        intent.putExtra("ACTIVITY_TITLE", getTitle());

        getContext().startActivity(intent);
    }

    /**
     * Registered only for the app-lock key in onBindViewHolder. Returning true consumes the long
     * press, so the normal click does not also fire.
     */
    private boolean onLongClickPreference(View v) {
        showVerifyPasswordDialog();
        return true;
    }

    /**
     * Checks the short-click dialog's field. A missing or empty stored password falls back to the
     * device's default, a system property that is "soft1024" unless the device sets it. A match
     * opens the lock toggle dialog, and a mismatch only shows a toast.
     */
    private void verifyPassword(DialogInterface dialog, int which) {
        String input = passwordField.getText().toString();
        String pass = Settings.Secure.getString(getContext().getContentResolver(), "persist.sys.lock_app.setting.password");
        if ((pass == null) || pass.isEmpty()) pass = SystemProperties.get("persist.sys.lock_app.default_password", "soft1024");

        if (pass.equals(input)) {
            showLockToggleDialog();
        } else {
            Toast.makeText(getContext(), getContext().getString(2131755140), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs 200 ms after the dialog is shown, so the field has been laid out in the dialog window
     * before focus and the soft keyboard are requested.
     */
    private void showKeyboard() {
        passwordField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Passwords shorter than four characters are refused with a toast and nothing is stored. For
     * example, "abc" is rejected, while "abcd" replaces the stored secure-settings value that both
     * password checks read.
     */
    private void saveNewPassword(EditText editText, Context context, DialogInterface dialog, int which) {
        String newPassword = editText.getText().toString();

        if (newPassword.length() >= 4) {
            Settings.Secure.putString(getContext().getContentResolver(), "persist.sys.lock_app.setting.password", newPassword);
            Toast.makeText(context, context.getString(2131755291), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(2131755290), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posted 200 ms after the new-password dialog appears, for the same reason as showKeyboard.
     */
    private static void requestInputFocus(EditText editText, Context context) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * isLocked is the state read when the dialog opened, so the stored flag is flipped: locked (1)
     * becomes 0, and unlocked becomes 1. The toast text follows the new value.
     */
    private void applyLockState(boolean isLocked, DialogInterface dialog, int which) {
        int lockState = isLocked ? 0 : 1;
        Settings.Secure.putInt(getContext().getContentResolver(), "persist.sys.lock_app.enabled", lockState);

        String msg = lockState != 0 ? getContext().getString(2131755228) : getContext().getString(2131755226);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void onWhiteListRequested(DialogInterface dialog, int which) {
        startWhiteListActivity();
    }

    /**
     * Long-press check. It uses the same stored value and system-property fallback as
     * verifyPassword, but a match leads to the new-password dialog instead of the lock toggle.
     */
    private void verifyPasswordForLock(EditText editText, Context context, DialogInterface dialog, int which) {
        String input = editText.getText().toString();
        String pass = Settings.Secure.getString(getContext().getContentResolver(), "persist.sys.lock_app.setting.password");
        if ((pass == null) || pass.isEmpty()) pass = SystemProperties.get("persist.sys.lock_app.default_password", "soft1024");

        if (input.equals(pass)) {
            showNewPasswordDialog();
        } else {
            Toast.makeText(context, context.getString(2131755140), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posted 200 ms after the verify dialog appears, so the field is on screen first.
     */
    private static void requestInputFocusDelayed(EditText editText, Context context) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Reached only after verifyPasswordForLock succeeds. The typed text goes to saveNewPassword
     * when OK is pressed, and Cancel just closes the dialog.
     */
    private void showNewPasswordDialog() {
        Context context = getContext();
        EditText editText = new EditText(context);
        editText.setHint(context.getString(2131755160));
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        new AlertDialog.Builder(context)
                .setTitle(context.getString(2131755508))
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> saveNewPassword(editText, context, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();

        editText.postDelayed(() -> requestInputFocus(editText, context), 200);
    }

    /**
     * A missing enabled flag is treated as 0 (unlocked). The message and the positive label depend
     * on the flag. The negative button opens the list instead of toggling, and the neutral button
     * only closes the dialog.
     */
    private void showLockToggleDialog() {
        boolean isLocked = Settings.Secure.getInt(getContext().getContentResolver(), "persist.sys.lock_app.enabled", 0) == 1;

        new AlertDialog.Builder(getContext())
                .setTitle(2131755230)
                .setMessage(isLocked ? 2131755229 : 2131755227)
                .setPositiveButton(isLocked ? 2131755115 : 2131755120, 
                    (dialog, which) -> applyLockState(isLocked, dialog, which))
                .setNegativeButton(2131755238, 
                    (dialog, which) -> onWhiteListRequested(dialog, which))
                .setNeutralButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * First step of the long-press flow. The field uses a password input type, so typed characters
     * are masked.
     */
    private void showVerifyPasswordDialog() {
        Context context = getContext();
        EditText editText = new EditText(context);
        editText.setHint(context.getString(2131755161));
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        new AlertDialog.Builder(context)
                .setTitle(context.getString(2131755596))
                .setView(editText)
                .setPositiveButton(context.getString(2131755450), 
                    (dialog, which) -> verifyPasswordForLock(editText, context, dialog, which))
                .setNegativeButton(context.getString(2131755362), null)
                .create()
                .show();

        editText.postDelayed(() -> requestInputFocusDelayed(editText, context), 200);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        
        // The listener is attached to each bound item view, so it is set again whenever the row is
        // rebound. Other keys get no long-press behaviour.
        if ("lock_app".equals(getKey())) {
            holder.itemView.setOnLongClickListener(this::onLongClickPreference);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();

        // Only the app-lock key is gated by a password; the other two keys open the list directly.
        if ("lock_app".equals(getKey())) {
            View dialogView = LayoutInflater.from(getContext()).inflate(2131492936, null);
            passwordField = dialogView.findViewById(R.id.hosts);

            // Because the dialog is not cancelable, back or an outside tap cannot dismiss it; only
            // OK or Cancel close it.
            new AlertDialog.Builder(getContext())
                    .setView(dialogView)
                    .setPositiveButton(android.R.string.ok, this::verifyPassword)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setCancelable(false)
                    .create()
                    .show();

            dialogView.postDelayed(this::showKeyboard, 200);
        } else {
            startWhiteListActivity();
        }
    }
}
