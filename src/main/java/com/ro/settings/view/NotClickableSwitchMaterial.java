/*
 * Material switch that ignores all touch input. dispatchTouchEvent returns false without passing
 * the event on, so its checked state changes only from code.
 */
package com.ro.settings.view;

import com.google.android.material.switchmaterial.SwitchMaterial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NotClickableSwitchMaterial extends SwitchMaterial {
    public NotClickableSwitchMaterial(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return false;
    }
}
