/*
 * Serves switch controllers to callers through call(). There are two: the navigation bar switch,
 * kept only when valid, and the factory setting switch, each stored under its getKey() value.
 * onCreate builds the controllers and caches each one's switch data. reload, which controllers
 * call on their host, releases everything and rebuilds both the map and the cache. call() either
 * returns the whole cached list or sends getSwitchData, isChecked and onCheckedChanged to the
 * controller named by the key hint extra. The row-based provider methods return null or 0.
 */
package com.ro.settings.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings provider that exposes switch controllers and their data through {@link #call}.
 */
public class SettingsSwitchesProvider extends ContentProvider implements
        SwitchController.SwitchControllerHost {

    /**
     * Set in attachInfo before onCreate runs, so the controllers built at creation receive it.
     */
    private String authority;
    /**
     * Insertion order is kept, so the cached list places the navigation bar switch before the
     * factory switch. A repeated key replaces the earlier controller.
     */
    private final Map<String, SwitchController> controllers = new LinkedHashMap<>();
    /**
     * Filled once per build. A getSwitchData call without a key hint returns this snapshot rather
     * than querying the controllers again.
     */
    private final List<Bundle> switchData = new ArrayList<>();

    /**
     * Only appends to the map and list. Any caller after onCreate must clear both first, as reload
     * does.
     */
    private void initControllers() {
        SwitchController controller = new NavBarSwitchController(authority, this);
        if (controller.isValid()) {
            controllers.put(controller.getKey(), controller);
        }
        controller = new FactorySettingSwitchController(authority);
        controllers.put(controller.getKey(), controller);

        controllers.values().forEach(this::collectSwitchData);
    }

    private void collectSwitchData(SwitchController controller) {
        switchData.add(controller.getSwitchData());
    }

    /**
     * Inverts the controller's result into "set_checked_error": true from setChecked becomes false
     * here.
     */
    private Bundle setControllerChecked(boolean checked, SwitchController controller) {
        boolean success = controller.setChecked(checked);
        Bundle bundle = new Bundle();
        bundle.putBoolean("set_checked_error", !success);
        return bundle;
    }

    /**
     * Each entry is removed through the iterator so the loop does not throw
     * ConcurrentModificationException. Because the method is synchronized with call(), a call
     * cannot see the map half rebuilt.
     */
    @Override
    public synchronized void reload() {
        final Iterator<Map.Entry<String, SwitchController>> iterator =
                controllers.entrySet().iterator();
        while (iterator.hasNext()) {
            SwitchController controller = iterator.next().getValue();
            controller.release();
            iterator.remove();
        }
        switchData.clear();
        initControllers();
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Must come before super.attachInfo, which invokes onCreate and thereby initControllers.
        authority = info.authority;
        super.attachInfo(context, info);
    }

    @Override
    public synchronized Bundle call(String authority, String method, String arg, Bundle extras) {
        Bundle bundle = new Bundle();
        String keyHint = null;
        if (extras != null) {
            keyHint = extras.getString("com.android.settings.keyhint");
        }
        if (TextUtils.isEmpty(keyHint)) {
            // Calling the provider entrance.
            if ("getSwitchData".equals(method)) {
                // Return the data of all switches.
                bundle.putParcelableList("switch_data", switchData);
            } else {
                bundle = null;
            }
        } else {
            // Calling a specific controller.
            SwitchController controller = controllers.get(keyHint);
            // A key that is missing from the map, such as the navigation bar key on a device where
            // that switch is invalid, yields null.
            if (controller != null) {
                switch (method) {
                    case "getSwitchData":
                        bundle = controller.getSwitchData();
                        break;
                    case "isChecked":
                        bundle.putBoolean("checked_state", controller.isChecked());
                        break;
                    case "onCheckedChanged":
                        // extras cannot be null here because the key hint came from it. A missing
                        // "checked_state" reads as false.
                        bundle = setControllerChecked(extras.getBoolean("checked_state"), controller);
                        break;
                    default:
                        bundle = null;
                        break;
                }
            } else {
                bundle = null;
            }
        }
        return bundle;
    }

    /** Before API 29 the framework calls this form, without the authority. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Supplies the authority saved in attachInfo so both forms share one synchronized path.
        return call(authority, method, arg, extras);
    }

    @Override
    public boolean onCreate() {
        initControllers();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
