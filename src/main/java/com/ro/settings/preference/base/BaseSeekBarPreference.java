/*
 * Adds no behaviour to SeekBarPreference; its two-argument constructor is the one used when
 * preferences are inflated from XML.
 */
package com.ro.settings.preference.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SeekBarPreference;

/** Common base of the app's seek-bar preferences. */
public class BaseSeekBarPreference extends SeekBarPreference {

    public BaseSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
