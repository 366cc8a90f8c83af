/*
 * Builds a settings dialog whose checkboxes and spinner read their starting state from
 * DisplayController preferences and write each change straight back, with no confirm step. The
 * constructor inflates the layout, binds listeners, then loads the stored values. The power-saving
 * toggle shows or hides the other three rows. Tapping a row forwards the tap to its control. The
 * app row instead opens a second dialog, which loads installed non-system apps off the main
 * thread, sorts them by label and lets each checkbox add or remove its package from the ignored
 * set.
 */
package settings;

import util.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import config.DisplayController;
import config.KeyMappingHolder;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.SingleObserver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ro.settings.R;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import icon.PackageIcon;

/**
 * One dialog for the power-saving settings. The three rows below the first toggle are shown only
 * while that toggle is on.
 */
public class AppSettingsDialog extends AlertDialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    private CheckBox powerSavingCheckBox;
    private CheckBox cleanForegroundCheckBox;
    private Spinner spinner;

    /**
     * Each row is clickable, so a tap anywhere on it drives the control inside it; see onClick.
     */
    private LinearLayout powerSavingRow;
    private LinearLayout cleanForegroundRow;
    private LinearLayout spinnerRow;
    private LinearLayout appListRow;

    public AppSettingsDialog(Context context) {
        super(context);
        // Order matters: views must exist before listeners are bound, and listeners are bound
        // before loadSettings. Applying the stored values can therefore fire onCheckedChanged and
        // onItemSelected, which write those same values back.
        initViews();
        bindListeners();
        loadSettings();
    }

    private void loadSettings() {
        Context context = getContext();
        // Labels and values live in two parallel resource arrays, so one spinner position indexes
        // both.
        String[] spinnerOptions = context.getResources().getStringArray(R.array.spinner_options_label);
        spinner.setAdapter(new ArrayAdapter<>(
                context,
                android.R.layout.simple_list_item_1,
                spinnerOptions
        ));
        powerSavingCheckBox.setChecked(DisplayController.powerSavingEnabled.get());
        cleanForegroundCheckBox.setChecked(DisplayController.cleanForegroundProcesses.get());
        int[] spinnerOptionsValue = context.getResources().getIntArray(R.array.spinner_options_value);
        // binarySearch needs the value array in ascending order, and the index it finds becomes
        // the spinner position. For example, with values {0, 500, 1000} and a stored 500, position
        // 1 is selected.
        spinner.setSelection(
                Arrays.binarySearch(spinnerOptionsValue, DisplayController.delayedExecution.get())
        );
        // Visibility is also set directly here because setChecked fires onCheckedChanged only when
        // the state changes. Without this, a stored false would leave the rows at whatever
        // visibility the layout gives them.
        cleanForegroundRow.setVisibility(powerSavingCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        spinnerRow.setVisibility(powerSavingCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        appListRow.setVisibility(powerSavingCheckBox.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void bindListeners() {
        powerSavingRow.setOnClickListener(this);
        cleanForegroundRow.setOnClickListener(this);
        spinnerRow.setOnClickListener(this);
        appListRow.setOnClickListener(this);

        powerSavingCheckBox.setOnCheckedChangeListener(this);
        cleanForegroundCheckBox.setOnCheckedChangeListener(this);
        spinner.setOnItemSelectedListener(this);
    }

    private void initViews() {
        Context context = getContext();
        setTitle(R.string.settings);
        // The view is inflated with a null parent because it is handed to the dialog through
        // setView rather than attached here.
        View root = LayoutInflater.from(context).inflate(R.layout.app_settings_dialog, null, false);
        powerSavingRow = root.findViewById(R.id.settings1);
        cleanForegroundRow = root.findViewById(R.id.mobile_mapping_switch);
        spinnerRow = root.findViewById(R.id.input_lag_switch);
        appListRow = root.findViewById(R.id.app_list);

        powerSavingCheckBox = root.findViewById(R.id.settings_toggle);
        cleanForegroundCheckBox = root.findViewById(R.id.mobile_mapping_toggle);

        spinner = root.findViewById(R.id.spinner_delay);
        setView(root);

    }

    /**
     * Row ids are matched to their controls; the spinner row opens the spinner's dropdown through
     * performClick.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.settings1) {
            powerSavingCheckBox.toggle();
        } else if (id == R.id.mobile_mapping_switch) {
            cleanForegroundCheckBox.toggle();
        } else if (id == R.id.input_lag_switch) {
            spinner.performClick();
        } else if (id == R.id.app_list) {
            showAppListDialog();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both checkboxes share this listener, so the view id picks which preference to update.
        // Only the master toggle changes row visibility.
        int id = buttonView.getId();
        if (id == R.id.settings_toggle) {
            DisplayController.powerSavingEnabled.set(isChecked);
            cleanForegroundRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            spinnerRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            appListRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (id == R.id.mobile_mapping_toggle) {
            DisplayController.cleanForegroundProcesses.set(isChecked);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the value array again and stores the entry at the selected position, keeping the
        // spinner position and the stored value in step.
        int[] values = parent.getResources().getIntArray(R.array.spinner_options_value);
        DisplayController.delayedExecution.set(values[position]);
    }

    /**
     * Nothing is stored when the selection is cleared, so the last value stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Holds one app row's views and the package that row currently shows; its own checkbox
     * listener edits the ignored-package set for that package.
     */
    private static class AppViewHolder implements CompoundButton.OnCheckedChangeListener {

        private final TextView label;
        private final ImageView icon;
        private final PackageManager packageManager;
        private final CheckBox checkBox;
        /**
         * Reassigned on every bind, because list rows are recycled for other packages.
         */
        private PackageInfo packageInfo;

        public AppViewHolder(View view) {
            // Looked up once per row, so bind can load labels without a context.
            packageManager = view.getContext().getPackageManager();
            icon = view.findViewById(R.id.app_icon);
            label = view.findViewById(R.id.app_label);
            checkBox = view.findViewById(R.id.cb_app);
            // Registered once and left attached, so every setChecked in bind also fires
            // onCheckedChanged.
            checkBox.setOnCheckedChangeListener(this);
        }

        public void bind(PackageInfo packageInfo) {
            // Assigned before setChecked below, so the callback fired by setChecked acts on the
            // new package rather than the one this recycled row showed before. That callback adds
            // a package already in the set or removes one already absent, so the stored set is
            // unchanged.
            this.packageInfo = packageInfo;
            Glide.with(icon)
                    .load(new PackageIcon(packageInfo.packageName))
                    .into(icon);
            label.setText(packageInfo.applicationInfo.loadLabel(packageManager));
            checkBox.setChecked(DisplayController.ignoredPackages.get().contains(packageInfo.packageName));
        }

        /**
         * Called from the list's item click; toggling the checkbox goes through onCheckedChanged,
         * which saves the change.
         */
        public void toggle() {
            checkBox.toggle();
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            KeyMappingHolder.StringSetPreference curPref = DisplayController.ignoredPackages;
            // Works on a fresh HashSet copy of the stored set and passes the whole new set to
            // set(), instead of editing the set returned by get().
            Set<String> newPackages = new HashSet<>(curPref.get());
            if (isChecked) {
                newPackages.add(packageInfo.packageName);
            } else {
                newPackages.remove(packageInfo.packageName);
            }
            curPref.set(newPackages);
        }
    }

    /**
     * Starts empty so the list can be shown at once; showAppListDialog fills it when loading
     * finishes.
     */
    private static class AppListAdapter extends BaseAdapter {

        private List<PackageInfo> packages = new ArrayList<>();

        @Override
        public int getCount() {
            return packages.size();
        }

        @Override
        public PackageInfo getItem(int position) {
            return packages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as item ids.
            return position;
        }

        public void setPackages(List<PackageInfo> newPackages) {
            packages = newPackages;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            // A new row view gets its holder stored as its tag, and a recycled convertView already
            // carries one. In both cases the holder is read back from the tag and rebound to the
            // item at this position.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_app, parent, false);
                AppViewHolder holder = new AppViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
            }
            AppViewHolder holder = (AppViewHolder) view.getTag();
            holder.bind(getItem(position));
            return view;
        }
    }

    /**
     * The signature matches OnItemClickListener so it can be passed as a method reference; the
     * clicked row's tag is the holder set in getView.
     */
    private static void toggleAppItem(AdapterView parent, View view, int position, long id) {
        AppViewHolder holder = (AppViewHolder) view.getTag();
        holder.toggle();
    }

    /**
     * Declared to throw Throwable so it fits RxJava's Predicate in the filter chain; it excludes
     * this app's own package.
     */
    private static boolean isNotSelf(Context context, PackageInfo packageInfo) throws Throwable {
        return !packageInfo.packageName.equals(context.getPackageName());
    }

    /**
     * Keeps packages whose application flags lack the FLAG_SYSTEM bit.
     */
    private static boolean isUserApp(PackageInfo packageInfo) throws Throwable {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1;
    }

    /**
     * Collator gives a locale-aware ordering of labels; each comparison loads both labels again
     * through the PackageManager.
     */
    private static int compareByLabel(PackageManager pm, PackageInfo packageInfo1,
                                      PackageInfo packageInfo2) {
        return Collator.getInstance().compare(
                packageInfo1.applicationInfo.loadLabel(pm).toString(),
                packageInfo2.applicationInfo.loadLabel(pm).toString()
        );
    }

    private void showAppListDialog() {
        Context context = getContext();
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_apps, null, false);
        ListView listView = root.findViewById(R.id.lv_apps);
        TextView emptyView = root.findViewById(R.id.tv_empty);
        // The list gets an empty adapter right away so the dialog can appear before loading
        // completes.
        listView.setAdapter(new AppListAdapter());
        listView.setOnItemClickListener(AppSettingsDialog::toggleAppItem);
        // show() returns the dialog, which is kept so onSuccess can check whether it is still
        // open.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.settings_apps)
                .setView(root)
                .setNegativeButton(R.string.label_cancel, null)
                .show();
        PackageManager pm = context.getPackageManager();
        // getInstalledPackages runs on the calling thread, because the argument is evaluated
        // before the chain is built. Only the filtering, sorting and list building run on the io
        // scheduler, and the result is delivered on the main thread.
        Observable.fromIterable(pm.getInstalledPackages(0))
                .filter(packageInfo -> isNotSelf(context, packageInfo))
                .filter(AppSettingsDialog::isUserApp)
                .sorted((packageInfo1, packageInfo2) -> compareByLabel(pm, packageInfo1, packageInfo2))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<PackageInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<PackageInfo> packageInfos) {
                        // Results that arrive after the user closed the app list are dropped.
                        if (dialog.isShowing()) {
                            // An empty result leaves the adapter empty and shows the empty-state
                            // text instead.
                            if (packageInfos.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                AppListAdapter adapter = (AppListAdapter) listView.getAdapter();
                                adapter.setPackages(packageInfos);
                                // notifyDataSetChanged is needed because setPackages only swaps
                                // the list reference.
                                adapter.notifyDataSetChanged();
                                listView.requestFocus();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                        // The app list dialog closes; the settings dialog stays open.
                        dialog.dismiss();
                    }
                });
    }
}
