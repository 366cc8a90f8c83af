/*
 * Wires three buttons of a fixed layout to three dialogs. Each click builds a fresh dialog object
 * bound to this activity and shows it, so the object from an earlier click is not reused.
 */
package com.ro.settings.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ro.settings.R;

import settings.CursorSensitivityDialog;
import settings.SensitivityDialogController;
import settings.SensorConfigDialog;

/**
 * The screen of the input dialogs: cursor sensitivity, sensitivity and the motion sensor's config.
 */
public class InputControlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three button ids used below must exist in this layout, or findViewById returns null
        // and onCreate fails.
        setContentView(R.layout.activity_input_control);
        findViewById(R.id.btn_cursor_sensitivity).setOnClickListener(v -> new CursorSensitivityDialog(this).show());
        findViewById(R.id.btn_sensitivity).setOnClickListener(v -> new SensitivityDialogController(this).show());
        findViewById(R.id.btn_sensor_config).setOnClickListener(v -> new SensorConfigDialog(this).show());
    }
}
