/*
 * Reads the global provisioned flag on each call; a missing setting reads as 0 and so counts as
 * not provisioned.
 */
package system;

import android.content.Context;
import android.provider.Settings;

public final class ProvisionUtils {

    /** Whether the setup wizard has finished (Settings.Global.DEVICE_PROVISIONED). */
    public static boolean isDeviceProvisioned(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    private ProvisionUtils() {
    }
}
