package settings;

import util.SettingsSync;

import config.DisplayController;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ro.settings.view.CursorSensitivitySeekBar;

import config.ConfigManager;

/**
 * Edits pointer and scroll sensitivity. Every button stores its values into both ConfigManager and
 * the preferences.
 */
public class CursorSensitivityDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final CursorSensitivitySeekBar pointerSeekBar;
    private final CursorSensitivitySeekBar scrollSeekBar;

    public CursorSensitivityDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.sensitivity_settings_title));
        setMessage(context.getString(R.string.sensitivity_defaults));

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_cursor_sensitivity, null);
        pointerSeekBar = root.findViewById(R.id.bar_cursor);
        scrollSeekBar = root.findViewById(R.id.bar_scroll);
        TextView pointer = root.findViewById(R.id.label_cursor);
        TextView scroll = root.findViewById(R.id.label_scroll);
        pointer.setText(R.string.sensitivity_pointer);
        scroll.setText(R.string.sensitivity_scroll);
        setView(root);

        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
        setButton(BUTTON_POSITIVE, context.getString(R.string.label_ok), this);
        setButton(BUTTON_NEUTRAL, context.getString(R.string.label_default), this);


        // Both bars are limited to 5 to 50. The float sensitivity is mapped onto that range by the
        // seek bar.
        pointerSeekBar.setMinValue(5);
        pointerSeekBar.setMaxValue(50);

        scrollSeekBar.setMinValue(5);
        scrollSeekBar.setMaxValue(50);

        pointerSeekBar.setSensitivity(DisplayController.pointerSensitivityValue.get());
        scrollSeekBar.setSensitivity(DisplayController.scrollSensitivityValue.get());
    }

    // target 0 is the pointer, 1 the scroll sensitivity
    private void saveSensitivity(int target, float sensitivity) {
        // Any target other than 0 or 1 is ignored.
        switch (target) {
            case 0:
                DisplayController.pointerSensitivityValue.set(sensitivity);
                break;
            case 1:
                DisplayController.scrollSensitivityValue.set(sensitivity);
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ConfigManager is updated first, then the preferences, and only then SettingsSync.sync.
        // Cancel stores nothing.
        if (which == BUTTON_POSITIVE) {
            ConfigManager.getInstance().setSensitivity(0, pointerSeekBar.getSensitivity());
            ConfigManager.getInstance().setSensitivity(1, scrollSeekBar.getSensitivity());
            saveSensitivity(0, pointerSeekBar.getSensitivity());
            saveSensitivity(1, scrollSeekBar.getSensitivity());
            SettingsSync.sync();
        } else if (which == BUTTON_NEUTRAL) {
            // The reset value 0.15f matches SensitivityDialogController's default on devices that
            // are not compact.
            ConfigManager.getInstance().setSensitivity(0, 0.15f);
            ConfigManager.getInstance().setSensitivity(1, 0.15f);
            saveSensitivity(0, 0.15f);
            saveSensitivity(1, 0.15f);
            SettingsSync.sync();
        }
    }

}
