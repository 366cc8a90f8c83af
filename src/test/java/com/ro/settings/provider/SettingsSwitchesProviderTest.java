/*
 * Starts SettingsSwitchesProvider under its authority and talks to it only through
 * ContentResolver.call, using the com.android.settings bundle keys. getSwitchData returns one
 * bundle per switch. Each bundle's keyhint is what later onCheckedChanged and isChecked calls pass
 * back to name the switch.
 */
package com.ro.settings.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;

import com.ro.settings.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsSwitchesProviderTest {

    @Test
    public void settingsReadsAndSwitchesTheFactorySwitch() {
        Robolectric.setupContentProvider(SettingsSwitchesProvider.class, "com.ro.settings.switches");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.ro.settings.switches");

        List<Bundle> switches = resolver.call(uri, "getSwitchData", null, null)
                .getParcelableArrayList("switch_data", Bundle.class);
        // The factory switch is taken as the last entry of switch_data, so the test relies on it
        // staying last in the provider's list.
        Bundle factory = switches.get(switches.size() - 1);
        assertEquals(R.string.factory_setting_switch_title, factory.getInt("com.android.settings.title"));
        assertEquals("com.android.settings.category.ia.development",
                factory.getString("com.android.settings.category"));

        Bundle extras = new Bundle();
        // The keyhint from getSwitchData is passed back unchanged. With checked_state true, the
        // call must report no set_checked_error and must write "true" to
        // sys.is.display.factory.setting.
        extras.putString("com.android.settings.keyhint", factory.getString("com.android.settings.keyhint"));
        extras.putBoolean("checked_state", true);
        assertFalse(resolver.call(uri, "onCheckedChanged", null, extras).getBoolean("set_checked_error"));
        assertEquals("true", SystemProperties.get("sys.is.display.factory.setting"));
        assertFalse(resolver.call(uri, "isChecked", null, extras).getBoolean("checked_state"));
    }
}
