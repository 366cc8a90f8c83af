/*
 * Settings row shown only when ScreenStaticDetector reports support. Clicking it stops the shared
 * detector instance and changes nothing else.
 */
package com.ro.settings.preference.advanced;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.ro.settings.R;

import detection.ScreenStaticDetector;

public class StaticImageDetectionPreference extends Preference {

    public StaticImageDetectionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(R.string.static_image_detection_title);
        setVisible(ScreenStaticDetector.isSupported());
    }

    @Override
    protected void onClick() {
        super.onClick();
        ScreenStaticDetector.getInstance().stop();
    }
}
