/*
 * Switch for the USB connection notice flag in DisplayController, using that flag's key. It starts
 * checked as the flag is, and each change is written only to the flag, since persistBoolean
 * returns true without calling the base class.
 */
package com.ro.settings.preference.usb;

import android.content.Context;
import android.util.AttributeSet;

import com.ro.settings.R;
import com.ro.settings.preference.base.BaseSwitchPreference;

public class NoticeMeWhenUSBConnectedPreference extends BaseSwitchPreference {
    public NoticeMeWhenUSBConnectedPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setKey(config.DisplayController.usbConnectionNotice.getKey());
        initPreference();
    }

    public void initPreference() {
        setTitle(R.string.usb_connection_notice_title);
        setChecked(config.DisplayController.usbConnectionNotice.get());
    }

    @Override
    protected boolean persistBoolean(boolean on) {
        config.DisplayController.usbConnectionNotice.set(on);
        return true;
    }
}
