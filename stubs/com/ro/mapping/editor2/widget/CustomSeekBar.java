// Stand-in for the key-mapping service SDK's CustomSeekBar (outside code, not served): a seek bar with a
// value label over an integer range set by setRange(min, max, default).
package com.ro.mapping.editor2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class CustomSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private final SeekBar seekBar;
    private final TextView valueView;
    private int min = 0;

    public CustomSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        seekBar = new SeekBar(context);
        valueView = new TextView(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(valueView);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /** The bar runs from min to max and starts at defaultValue. */
    public void setRange(int min, int max, int defaultValue) {
        this.min = min;
        seekBar.setMax(max - min);
        setSensitivity(defaultValue);
    }

    public void setSensitivity(int value) {
        seekBar.setProgress(value - min);
        onProgressChanged(seekBar, seekBar.getProgress(), false);
    }

    public int getSensitivity() {
        return min + seekBar.getProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        valueView.setText(String.valueOf(min + progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
