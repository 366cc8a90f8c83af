package com.ro.settings.provider;

import android.os.SystemProperties;

public class FactorySettingSwitchController extends SwitchController {

    public FactorySettingSwitchController(String authority) {
        super(authority);
    }

    @Override
    protected SwitchPageInfo getPageInfo() {
        return new SwitchPageInfo(
                "com.android.settings.category.ia.development")
                .setTitleRes(2131755497)
                .setSummaryRes(2131755335)
                .setOrder(100);
    }

    @Override
    protected boolean setChecked(boolean isChecked) {
        // Stored as the text "true" or "false". Because isChecked() always returns false, the
        // switch always shows off, whatever was written here.
        SystemProperties.set("sys.is.display.factory.setting", String.valueOf(isChecked));
        return true;
    }

    @Override
    protected boolean isChecked() {
        return false;
    }
}
