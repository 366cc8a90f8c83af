/*
 * Builds a read-only list dialog from InputManager's current devices. The list is filled once, at
 * show, and does not follow devices added or removed later.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import com.ro.settings.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the input devices the system knows, by name, with their vendor and product ids.
 */
public class InputDeviceListDialog {
    private final Context context;

    public InputDeviceListDialog(Context context) {
        this.context = context;
    }

    public void show() {
        InputManager inputManager = context.getSystemService(InputManager.class);
        List<String> names = new ArrayList<>();
        for (int id : inputManager.getInputDeviceIds()) {
            InputDevice device = inputManager.getInputDevice(id);
            // A device can disappear between the id list and the lookup, which then yields null.
            // Such devices are left out.
            if (device != null) {
                // %04x prints each id as four lower-case hex digits: vendor 4660 and product 22136
                // show as (1234:5678).
                names.add(String.format("%s (%04x:%04x)", device.getName(), device.getVendorId(), device.getProductId()));
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.input_device_list_title)
                .setItems(names.toArray(new String[0]), null)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
