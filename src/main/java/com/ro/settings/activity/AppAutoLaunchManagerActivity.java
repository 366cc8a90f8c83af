/*
 * Reuses the whole checked app list screen and only moves the checks into the auto-launch set,
 * which BootCompletedReceiver starts after boot.
 */
package com.ro.settings.activity;

import config.DisplayController;
import config.KeyMappingHolder;

/**
 * The app list screen for the packages allowed to launch on their own.
 */
public class AppAutoLaunchManagerActivity extends AppWhiteListActivity {

    @Override
    protected KeyMappingHolder.StringSetPreference packageList() {
        return DisplayController.autoLaunchPackages;
    }
}
