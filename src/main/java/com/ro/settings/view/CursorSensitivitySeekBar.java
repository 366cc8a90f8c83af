package com.ro.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.ro.mapping.editor2.widget.SensitivitySeekBar;

public class CursorSensitivitySeekBar extends SensitivitySeekBar {
    public CursorSensitivitySeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        super.onProgressChanged(seekBar, i, b);
        // Runs after the parent's handling on every progress change, so this color is the one left
        // on the value text.
        this.getValueView().setTextColor(getResources().getColor(2131099884));
    }
}
