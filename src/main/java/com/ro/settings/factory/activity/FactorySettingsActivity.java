/*
 * Hosts one preference fragment directly in the window's content view.
 */
package com.ro.settings.factory.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.ro.settings.R;

/**
 * The factory-level preferences (res/xml/factory_settings.xml), reached after the factory password.
 */
public class FactorySettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, which keeps its state instead of being replaced by a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FactorySettingsFragment())
                    .commitNow();
        }
    }

    /**
     * Public and static, so the framework can instantiate it again through its no-argument
     * constructor on restore.
     */
    public static class FactorySettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.factory_settings, rootKey);
        }
    }
}
