/*
 * Builds a ListView in code with one row per package, and a tap toggles that package's membership
 * in a stored string set. onCreate loads the apps once through loadApps. The adapter draws each
 * row and asks isChecked for its box. A click flips the state with setChecked and then reads it
 * again. packageList is resolved from the launching intent on every read and write, so the stored
 * set, not the list, holds the state. Subclasses override these hooks to change which apps appear
 * and what a check does.
 */
package com.ro.settings.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ro.settings.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import config.DisplayController;
import config.KeyMappingHolder;

/**
 * A list of apps, each with icon, label and a check. Here the apps are the launchable ones and the checked
 * packages are kept in the string set the extras choose: IS_EXCLUDE_KEY_FOCUS_LIST, IS_LOCK_APP_LIST, else
 * the whitelist. The title comes from the ACTIVITY_TITLE extra. Subclasses change the list kept, or the
 * apps listed and what a check means.
 */
public class AppWhiteListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the activity keeps its default title.
        CharSequence title = getIntent().getCharSequenceExtra("ACTIVITY_TITLE");
        if (title != null) {
            setTitle(title);
        }
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        // The apps are loaded once, at creation, so apps installed or removed while the screen is
        // open appear only when it is created again.
        AppAdapter adapter = new AppAdapter(loadApps());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String pkg = adapter.getItem(position).packageName;
            // The new state comes from the stored state, not from the row's checkbox, so a stale
            // box still toggles correctly.
            boolean checked = !isChecked(pkg);
            // The box is then set from a fresh isChecked read rather than from checked, so the row
            // shows what was actually kept.
            setChecked(pkg, checked);
            ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(isChecked(pkg));
        });
        setContentView(list);
    }

    /** The string set the checks are kept in. */
    protected KeyMappingHolder.StringSetPreference packageList() {
        Intent intent = getIntent();
        // The flags are tested in this order, so when both IS_EXCLUDE_KEY_FOCUS_LIST and
        // IS_LOCK_APP_LIST are true the exclude-key-focus set is used.
        if (intent.getBooleanExtra("IS_EXCLUDE_KEY_FOCUS_LIST", false)) {
            return DisplayController.excludeKeyFocusPackages;
        }
        if (intent.getBooleanExtra("IS_LOCK_APP_LIST", false)) {
            return DisplayController.lockAppPackages;
        }
        return DisplayController.whiteListPackages;
    }

    /** The apps with a launcher entry, one row per package, sorted by label. */
    protected List<ApplicationInfo> loadApps() {
        // Only packages with a launcher activity match this query, so apps without one never
        // appear in this list.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Keyed by package name, so a package with two launcher activities gives one row; a
        // repeated put replaces the value but keeps the first insertion position.
        Map<String, ApplicationInfo> apps = new LinkedHashMap<>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(launcher, 0)) {
            apps.put(info.activityInfo.packageName, info.activityInfo.applicationInfo);
        }
        return sortByLabel(new ArrayList<>(apps.values()));
    }

    /**
     * Sorts the given list in place and returns that same list, comparing labels without regard to
     * case; for example "alpha" comes before "Beta". Both labels are loaded again for every
     * comparison.
     */
    protected List<ApplicationInfo> sortByLabel(List<ApplicationInfo> apps) {
        PackageManager pm = getPackageManager();
        Collections.sort(apps, (a, b) -> a.loadLabel(pm).toString().compareToIgnoreCase(b.loadLabel(pm).toString()));
        return apps;
    }

    protected boolean isChecked(String packageName) {
        // Reads the stored set on every call, so each drawn row and each click goes to
        // packageList().get().
        return packageList().get().contains(packageName);
    }

    protected void setChecked(String packageName, boolean checked) {
        // Edits a copy so the set returned by get() is never changed here. Adding a package that
        // is already present, or removing one that is absent, leaves the contents as they were but
        // still writes them.
        Set<String> packages = new HashSet<>(packageList().get());
        if (checked) {
            packages.add(packageName);
        } else {
            packages.remove(packageName);
        }
        packageList().set(packages);
    }

    /**
     * Holds the list fixed at creation; item ids are simply positions.
     */
    private class AppAdapter extends BaseAdapter {
        private final List<ApplicationInfo> apps;

        AppAdapter(List<ApplicationInfo> apps) {
            this.apps = apps;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public ApplicationInfo getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and every field is bound again below, so it never keeps
            // the icon, label or check of the app it showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_check, parent, false);
            }
            ApplicationInfo app = getItem(position);
            // The icon and label are loaded from PackageManager on every bind, not cached.
            PackageManager pm = getPackageManager();
            ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(app.loadIcon(pm));
            ((TextView) convertView.findViewById(R.id.label)).setText(app.loadLabel(pm));
            ((CheckBox) convertView.findViewById(R.id.checkbox)).setChecked(isChecked(app.packageName));
            return convertView;
        }
    }
}
