package com.ro.settings.view;

import M0.a_2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NotClickableSwitchMaterial extends a_2 {
    public NotClickableSwitchMaterial(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return false;
    }
}
