/*
 * Entry that shows an InputDeviceListDialog on click, visible only when
 * persist.sys.is.display.input.list is true; an unset property counts as false.
 */
package com.ro.settings.preference.input;

import android.content.Context;
import android.os.SystemProperties;
import android.util.AttributeSet;

import com.ro.settings.preference.base.BasePreference;

import dialog.InputDeviceListDialog;

public class InputDeviceListPreference extends BasePreference {

    public InputDeviceListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVisible(SystemProperties.getBoolean("persist.sys.is.display.input.list", false));
    }

    @Override
    protected void onClick() {
        super.onClick();

        // A new dialog is built on every click.
        new InputDeviceListDialog(getContext()).show();
    }
}
