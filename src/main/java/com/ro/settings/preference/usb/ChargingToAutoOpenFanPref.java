/*
 * Switch with a fixed key whose value is kept by the base preference storage. The default used
 * before anything is stored comes from isEnabledByDefault, which is public and static and can be
 * read without an instance.
 */
package com.ro.settings.preference.usb;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;

public class ChargingToAutoOpenFanPref extends BaseSwitchPreference {


    public ChargingToAutoOpenFanPref(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // A literal key. The default applies only while nothing is stored under it.
        setKey("ChargingToAutoOpenFanPref");
        setTitle(R.string.turn_on_fan_title);
        setSummary(R.string.turn_on_fan_summary);

        setDefaultValue(Boolean.valueOf(isEnabledByDefault()));
    }

    public static boolean isEnabledByDefault() {
        return true;
    }
}
