/*
 * Edits a SensorConfig fetched from ConfigManager. The constructor copies its fields into a
 * switch, six seek bars and two horizontal pickers, and OK writes the controls back into that same
 * object before saving it. The neutral button saves a newly built config with fixed values and
 * leaves both the loaded object and the controls untouched. The code picker works by index into a
 * fixed list of button names.
 */
package settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;

import com.ro.settings.R;
import com.ro.mapping.base.config.SensorConfig;
import com.ro.mapping.editor2.widget.CustomSeekBar;
import com.wefika.horizontalpicker.HorizontalPicker;

import config.ConfigManager;

import java.util.Arrays;
import java.util.List;

public class SensorConfigDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /**
     * Picker positions map to these names by index, so the picker's items must follow this order
     * and count of 21 names, from UP to BACK.
     */
    private static final String[] codeNames = {
            "UP", "DOWN", "LEFT", "RIGHT",
            "A", "B", "M1", "X", "Y", "M2",
            "L1", "L2", "L3", "R1", "R2", "R3",
            "SELECT", "START", "MODE", "HOME", "BACK"};
    private Switch enableSwitch;
    private CustomSeekBar radiusBar;
    private CustomSeekBar centerBar;
    private CustomSeekBar xMinBar;
    private CustomSeekBar yMinBar;
    private CustomSeekBar xOffsetBar;
    private CustomSeekBar yOffsetBar;
    private HorizontalPicker codePicker;
    private HorizontalPicker targetPicker;

    /**
     * Loaded once in the constructor and changed in place by onClick.
     */
    SensorConfig config = null;

    public SensorConfigDialog(Context context) {
        super(context);

        setTitle(context.getString(R.string.main_sensor_config));
        setMessage(context.getString(R.string.rsensor_config_desc));

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_sensor_config, null);
        enableSwitch = root.findViewById(R.id.sensor_enable);
        radiusBar = root.findViewById(R.id.rsensor_radius);
        centerBar = root.findViewById(R.id.rsensor_center);
        xMinBar = root.findViewById(R.id.rsensor_x_min);
        yMinBar = root.findViewById(R.id.rsensor_y_min);
        xOffsetBar = root.findViewById(R.id.rsensor_x_offset);
        yOffsetBar = root.findViewById(R.id.rsensor_y_offset);
        codePicker = root.findViewById(R.id.picker_code);
        targetPicker = root.findViewById(R.id.picker_target);

        setView(root);

        // The radius, center and both minimum bars span 1 to 100; the offset bars span -50 to 50.
        radiusBar.setRange(1, 100, 50);
        centerBar.setRange(1, 100, 50);
        xMinBar.setRange(1, 100, 0);
        yMinBar.setRange(1, 100, 0);
        xOffsetBar.setRange(-50, 50, 0);
        yOffsetBar.setRange(-50, 50, 0);

        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
        setButton(BUTTON_POSITIVE, context.getString(R.string.label_ok), this);
        setButton(BUTTON_NEUTRAL, context.getString(R.string.label_reset), this);

        config = ConfigManager.getInstance().getSensorConfig();

        enableSwitch.setChecked(config.enableSensor);
        radiusBar.setSensitivity(config.sensorRadius);
        centerBar.setSensitivity(config.sensorCenter);
        xMinBar.setSensitivity(config.sensorXMin);
        yMinBar.setSensitivity(config.sensorYMin);
        xOffsetBar.setSensitivity(config.sensorXOffset);
        yOffsetBar.setSensitivity(config.sensorYOffset);

        Log.e("TAG", "SensorConfigDialog: " + config.codeName);
        List<String> list = Arrays.asList(codeNames);

        // A stored code name that is not in the list leaves the picker at its current selection,
        // and OK then saves whichever name that position maps to.
        int index = list.indexOf(config.codeName);
        if (index >= 0) {
            codePicker.setSelectedItem(index);
        }
        // The target is stored as a raw picker index and used directly.
        targetPicker.setSelectedItem(config.target);


    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            config.enableSensor = enableSwitch.isChecked();
            config.sensorRadius = radiusBar.getSensitivity();
            config.sensorCenter = centerBar.getSensitivity();
            config.sensorXMin = xMinBar.getSensitivity();
            config.sensorYMin = yMinBar.getSensitivity();
            config.sensorXOffset = xOffsetBar.getSensitivity();
            config.sensorYOffset = yOffsetBar.getSensitivity();
            // getSelectedItem returns an index into codeNames.
            config.codeName = codeNames[codePicker.getSelectedItem()];
            config.target = targetPicker.getSelectedItem();
            ConfigManager.getInstance().saveSensorConfig(config);

        } else if (which == BUTTON_NEUTRAL) {
            // This local config shadows the field, so the reset object is saved while the field
            // keeps the values loaded earlier.
            SensorConfig config = new SensorConfig(false, "L1", 0,
                    50, 1, 1, 1, 0, 0);
            ConfigManager.getInstance().saveSensorConfig(config);
        }
    }
}
