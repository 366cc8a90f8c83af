/*
 * Switch that mirrors the system property persist.sys.bootanimation.audio. It reads the property
 * when built and writes it whenever the switch's value is persisted, instead of using the usual
 * shared-preference storage.
 */
package com.ro.settings.preference.advanced;

import android.content.Context;
import android.os.SystemProperties;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;
import device.DeviceFeatures;

public class BootanimationIsPlayAudioPreference extends BaseSwitchPreference {

    public BootanimationIsPlayAudioPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row is shown if any one of the three device features is reported, not only when all
        // of them are.
        setVisible(DeviceFeatures.isBootAnimationSupported() || 
           DeviceFeatures.isAudioSupported() || 
           DeviceFeatures.isBootAnimationAudioSupported());
        refreshState();
    }

    public void refreshState() {
        setTitle(R.string.bootanimation_audio_title);
        // Any property value other than 1 leaves the switch off, including an unset property,
        // which is read as 0.
        setChecked(SystemProperties.getInt("persist.sys.bootanimation.audio", 0) == 1);
    }

    @Override
    protected boolean persistBoolean(boolean checked) {
        SystemProperties.set("persist.sys.bootanimation.audio", 
            checked ? "1" : "0");
        return true;
    }
}
