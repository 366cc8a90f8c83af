/*
 * Each click starts a new background thread that runs the typed command through ShellUtils and
 * posts the result back to the output view.
 */
package com.ro.settings.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ro.settings.R;

import util.ShellUtils;

/**
 * A command field and a run button; the command runs off the main thread and its output is shown.
 */
public class RunScriptActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_script);
        EditText command = findViewById(R.id.command);
        TextView output = findViewById(R.id.output);
        findViewById(R.id.run).setOnClickListener(v -> {
            // The text is captured at click time, so edits made while a command runs do not change
            // it.
            String line = command.getText().toString();
            new Thread(() -> {
                String result = ShellUtils.execWithResult(line, true);
                // Views may only be touched on the UI thread, so the result is posted there.
                runOnUiThread(() -> output.setText(result));
            }).start();
        });
    }
}
