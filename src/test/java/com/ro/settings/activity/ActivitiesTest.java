package com.ro.settings.activity;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /** The Google services framework's provider, answering "android_id". */
    public static class Gservices extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] args, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"key", "value"});
            c.addRow(new Object[]{args[0], "3868524310962445543"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void gmsRegisterShowsDeviceId() {
        Robolectric.setupContentProvider(Gservices.class, "com.google.android.gsf.gservices");
        GmsRegisterActivity a = Robolectric.buildActivity(GmsRegisterActivity.class).setup().get();
        TextView text = a.findViewById(android.R.id.text1);
        assertTrue(text.getText().toString().contains("3868524310962445543"));
    }
}
