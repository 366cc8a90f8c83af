/*
 * Seek bar that keeps the sensitivity seek bar's progress handling and then recolors its value
 * text with the cursor sensitivity color on every progress change.
 */
package com.ro.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.ro.mapping.editor2.widget.SensitivitySeekBar;
import com.ro.settings.R;

public class CursorSensitivitySeekBar extends SensitivitySeekBar {
    public CursorSensitivitySeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Runs after the super call, so this color is applied last on each change.
        this.getValueView().setTextColor(getResources().getColor(R.color.cursor_sensitivity_value));
    }
}
