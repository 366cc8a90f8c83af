/*
 * Reads one value from the Google services framework's settings provider and shows it in a
 * selectable text view built in code, so it can be copied. Any failure of the read shows the
 * absent message instead.
 */
package com.ro.settings.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ro.settings.R;

/**
 * Shows the device id (the Google services framework's android_id) that registering the device with Google
 * needs, or a message that Google services are absent.
 */
public class GmsRegisterActivity extends AppCompatActivity {

    private static final Uri GSERVICES = Uri.parse("content://com.google.android.gsf.gservices");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setId(android.R.id.text1);
        // setPadding takes pixels, while setTextSize(18) is in scaled pixels.
        text.setPadding(48, 48, 48, 48);
        text.setTextSize(18);
        text.setTextIsSelectable(true);
        String id = readDeviceId();
        text.setText(id != null ? getString(R.string.gms_device_id, id) : getString(R.string.gms_device_id_absent));
        setContentView(text);
    }

    /** The gservices provider answers a query for "android_id" with a (name, value) row; null when absent. */
    private String readDeviceId() {
        // The key name travels in the selection arguments with a null selection.
        // try-with-resources closes the cursor on every return, and a null cursor is simply not
        // closed.
        try (Cursor cursor = getContentResolver().query(GSERVICES, null, null, new String[]{"android_id"}, null)) {
            // The name is in column 0 and the value in column 1, so a row with fewer than two
            // columns is treated as absent.
            if (cursor == null || !cursor.moveToFirst() || cursor.getColumnCount() < 2) {
                return null;
            }
            return cursor.getString(1);
        } catch (RuntimeException e) {
            // A runtime failure of the query, such as a SecurityException, ends as the absent
            // message rather than a crash.
            return null;
        }
    }
}
