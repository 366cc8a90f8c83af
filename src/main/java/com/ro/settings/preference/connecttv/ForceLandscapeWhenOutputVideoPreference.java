/*
 * Switch that mirrors and sets DisplayController.VIDEO_OUTPUT_FORCE_LANDSCAPE: the constructor
 * reads its current value, and each toggle writes straight to it.
 */
package com.ro.settings.preference.connecttv;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;

import config.DisplayController;

/**
 * Switch bound to DisplayController.VIDEO_OUTPUT_FORCE_LANDSCAPE. It uses that setting's key, so
 * both refer to the same stored value.
 */
public class ForceLandscapeWhenOutputVideoPreference extends BaseSwitchPreference {

    public ForceLandscapeWhenOutputVideoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey(DisplayController.VIDEO_OUTPUT_FORCE_LANDSCAPE.getKey());
        refreshLandscapeState();
    }

    /**
     * Rereads the stored value, and can be called again to resync after it changes outside this
     * preference.
     */
    public void refreshLandscapeState() {
        setTitle(R.string.force_lanscape_when_video_output_title);
        setChecked(DisplayController.VIDEO_OUTPUT_FORCE_LANDSCAPE.getValue());
    }

    @Override
    protected boolean persistBoolean(boolean newValue) {
        // Returns true without calling super, so the write goes only through DisplayController.
        DisplayController.VIDEO_OUTPUT_FORCE_LANDSCAPE.setValue(newValue);
        return true;
    }
}
