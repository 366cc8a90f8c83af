package settings;

import device.DeviceFeatures;
import util.SettingsSync;

import config.DisplayController;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ro.settings.view.CursorSensitivitySeekBar;

import config.ConfigManager;

/**
 * Sensitivity editor with its own buttons. It reads the start values from ConfigManager and saves
 * into the Value preferences.
 */
public class SensitivityDialogController implements View.OnClickListener {

    private Context context;
    private MaterialDialog dialog;

    private CursorSensitivitySeekBar pointerSeekBar;
    private CursorSensitivitySeekBar scrollSeekBar;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView resetButton;

    public SensitivityDialogController(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_sensitivity_settings, null);
        bindViews(root);
        dialog = createDialog(context, root);
    }

    /**
     * Compact devices get the lower default, 0.05 against 0.15.
     */
    private float defaultSensitivity() {
        return DeviceFeatures.isCompactDevice() ? 0.05f : 0.15f;
    }

    private MaterialDialog createDialog(Context context, View root) {
        MaterialDialog dialog = new MaterialDialog(context, MaterialDialog.defaultBehavior());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setAttributes(attributes);
        dialog.setContentView(root);
        dialog.cancelable(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return dialog;
    }

    private void bindViews(View root) {
        confirmButton = root.findViewById(R.id.btn_ok);
        cancelButton = root.findViewById(R.id.btn_cancel);
        resetButton = root.findViewById(R.id.btn_default);

        resetButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        TextView hint = root.findViewById(R.id.hint);
        hint.setText(R.string.sensitivity_hint);
        pointerSeekBar = root.findViewById(R.id.seekbar_pointer);
        // Compact devices may go down to 0; all others stop at 5. The upper limit is 50 for both.
        pointerSeekBar.setMinValue(DeviceFeatures.isCompactDevice() ? 0 : 5);
        pointerSeekBar.setMaxValue(50);

        scrollSeekBar = root.findViewById(R.id.seekbar_scroll);
        scrollSeekBar.setMinValue(DeviceFeatures.isCompactDevice() ? 0 : 5);
        scrollSeekBar.setMaxValue(50);

        // The start values come from ConfigManager, not from the preferences.
        pointerSeekBar.setSensitivity(ConfigManager.getInstance().getSensitivity(0));
        scrollSeekBar.setSensitivity(ConfigManager.getInstance().getSensitivity(1));

    }

    // target 0 is the pointer, 1 the scroll sensitivity
    private void saveSensitivity(int target, float sensitivity) {
        switch (target) {
            case 0:
                DisplayController.pointerSensitivityValue.set(sensitivity);
                break;
            case 1:
                DisplayController.scrollSensitivityValue.set(sensitivity);
                break;
        }
    }

    /**
     * The dialog is built once in the constructor, so show can be called again with the same
     * views.
     */
    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Any exception is only printed. Since dismiss comes after the updates, a failing update
        // leaves the dialog open.
        try {
            if (v == confirmButton) {
                ConfigManager.getInstance().updateSensitivity(0, pointerSeekBar.getSensitivity());
                ConfigManager.getInstance().updateSensitivity(1, scrollSeekBar.getSensitivity());
                saveSensitivity(0, pointerSeekBar.getSensitivity());
                saveSensitivity(1, scrollSeekBar.getSensitivity());
                SettingsSync.sync();
                dialog.dismiss();
            } else if (v == cancelButton) {
                dialog.dismiss();
            } else if (v == resetButton) {
                // The default is worked out anew on each call, so both targets get the same value
                // for this device.
                ConfigManager.getInstance().updateSensitivity(0, defaultSensitivity());
                ConfigManager.getInstance().updateSensitivity(1, defaultSensitivity());
                saveSensitivity(0, defaultSensitivity());
                saveSensitivity(1, defaultSensitivity());
                SettingsSync.sync();
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
