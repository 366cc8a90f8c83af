// Stand-in for the key-mapping service SDK's SensitivitySeekBar (outside code, not served): a seek bar with
// a value label that edits a float sensitivity as hundredths (0.15 shows 15) between a min and max value.
package com.ro.mapping.editor2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SensitivitySeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private final SeekBar seekBar;
    private final TextView valueView;
    private int minValue = 0;

    public SensitivitySeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        seekBar = new SeekBar(context);
        valueView = new TextView(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(valueView);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        valueView.setText("0");
    }

    public void setMinValue(int min) {
        int value = getValue();
        seekBar.setMax(minValue + seekBar.getMax() - min);
        minValue = min;
        setValue(value);
    }

    public void setMaxValue(int max) {
        int value = getValue();
        seekBar.setMax(max - minValue);
        setValue(value);
    }

    public void setSensitivity(float sensitivity) {
        setValue(Math.round(sensitivity * 100f));
    }

    public float getSensitivity() {
        return getValue() / 100f;
    }

    public TextView getValueView() {
        return valueView;
    }

    private int getValue() {
        return minValue + seekBar.getProgress();
    }

    private void setValue(int value) {
        seekBar.setProgress(value - minValue);
        onProgressChanged(seekBar, seekBar.getProgress(), false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        valueView.setText(String.valueOf(minValue + progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
