/*
 * Defines a switch in the development settings category that writes its new state into the system
 * property "sys.is.display.factory.setting". The page info places it at order 100 with its title
 * and summary resources.
 */
package com.ro.settings.provider;

import android.os.SystemProperties;

import com.ro.settings.R;

public class FactorySettingSwitchController extends SwitchController {

    public FactorySettingSwitchController(String authority) {
        super(authority);
    }

    @Override
    protected SwitchPageInfo getPageInfo() {
        return new SwitchPageInfo(
                "com.android.settings.category.ia.development")
                .setTitleRes(R.string.factory_setting_switch_title)
                .setSummaryRes(R.string.factory_setting_switch_summary)
                .setOrder(100);
    }

    @Override
    protected boolean setChecked(boolean isChecked) {
        // String.valueOf stores the flag as "true" or "false"; the write's outcome is not checked,
        // so success is reported unconditionally.
        SystemProperties.set("sys.is.display.factory.setting", String.valueOf(isChecked));
        return true;
    }

    @Override
    protected boolean isChecked() {
        return false;
    }
}
