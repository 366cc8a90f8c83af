/*
 * Opens a dialog listing installed apps, each with a checkbox, for choosing the packages that
 * power saving leaves alone; the chosen package names live in DisplayController.ignoredPackages.
 * The dialog is shown at once with an empty list while the package query runs on the io scheduler,
 * and the sorted result is handed to the adapter on the main thread. When a row is bound, its view
 * holder reads its checked state from the stored set. Whenever the row's checkbox changes, the
 * holder writes back a new copy of the set, so the store, not the adapter, holds the selection.
 */
package com.ro.settings.preference.powersaving;

import util.ToastUtils;

import config.DisplayController;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ro.settings.R;
import com.ro.settings.preference.base.BasePreference;

import icon.PackageIcon;
import io.reactivex.rxjava3.disposables.Disposable;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IgnoreListPreference extends BasePreference {
    public static String ignoreListKey = "ignore_list_key";

    public IgnoreListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setKey(ignoreListKey);
        initPreference();
    }

    private void initPreference() {
        setTitle(R.string.ignore_list_title);
        setEnabled(DisplayController.powerSavingEnabled.get());
    }

    @SuppressLint("QueryPermissionsNeeded")
    private void showAppPicker() {
        Context context = getContext();
        // Inflated without a parent because the dialog takes the view as its content.
        View optionsContainer = LayoutInflater.from(context).inflate(R.layout.dialog_ignore_and_spec_lis, null, false);
        ListView appListView = optionsContainer.findViewById(R.id.list);
        TextView emptyView = optionsContainer.findViewById(R.id.empty);
        appListView.setAdapter(new AppListAdapter());
        // A row tap toggles the checkbox, which fires the holder's listener and so saves the
        // change.
        appListView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.ignore_list_title)
                .setView(optionsContainer)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();

        PackageManager packageManager = context.getPackageManager();
        // Installed user apps other than this one, sorted by label, loaded off the main thread
        Observable.fromIterable(packageManager.getInstalledPackages(0))
                .filter((packageInfo) -> !packageInfo.packageName.equals(context.getPackageName()))
                .filter((packageInfo) -> (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
                .sorted((p1, p2) -> Collator.getInstance().compare(
                        p1.applicationInfo.loadLabel(packageManager).toString(),
                        p2.applicationInfo.loadLabel(packageManager).toString()))
                .toList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<PackageInfo>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(List<PackageInfo> packageInfos) {
                        // The user may have closed the dialog while the query ran; in that case
                        // the result is dropped.
                        if (!dialog.isShowing()) {
                            return;
                        }
                        // With no apps found, the list stays empty and the empty text is shown
                        // instead.
                        if (packageInfos.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The adapter was set empty before the query; filling it and notifying
                        // redraws the rows.
                        AppListAdapter adapter = (AppListAdapter) appListView.getAdapter();
                        adapter.setItems(packageInfos);
                        adapter.notifyDataSetChanged();
                        appListView.requestFocus();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure in the query or the sort shows only as a toast with its
                        // message, and the list stays empty.
                        ToastUtils.show(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onClick() {
        super.onClick();
        showAppPicker();
    }

    private static void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row view carries its AppViewHolder as its tag, set in getView.
        AppViewHolder viewHolder = (AppViewHolder) view.getTag();
        viewHolder.toggleCheckBox();
    }

    /**
     * Adapter over the sorted package list, with positions used as ids. It starts with an empty
     * list so the dialog can be shown before loading ends.
     */
    private static class AppListAdapter extends BaseAdapter {
        private List<PackageInfo> items = new ArrayList<>();

        /**
         * Keeps the given list itself without copying it; the caller must call
         * notifyDataSetChanged afterwards.
         */
        public void setItems(List<PackageInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PackageInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled: a view is inflated and given a holder only once, then
            // rebound for each position it shows.
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_app_info2, parent, false);
                convertView.setTag(new AppViewHolder(convertView));
            }
            AppViewHolder viewHolder = (AppViewHolder) convertView.getTag();
            viewHolder.bind(getItem(position));
            return convertView;
        }
    }

    /**
     * One holder per row view. Because the view is recycled across packages, boundInfo tracks
     * which package the row shows at the moment.
     */
    private static class AppViewHolder implements CompoundButton.OnCheckedChangeListener {
        private final PackageManager packageManager;
        private final ImageView iconView;
        private final TextView labelView;
        private final CheckBox checkBox;
        private PackageInfo boundInfo;

        public AppViewHolder(View convertView) {
            Context context = convertView.getContext();

            this.packageManager = context.getPackageManager();
            this.iconView = convertView.findViewById(R.id.icon);
            this.labelView = convertView.findViewById(R.id.label);
            this.checkBox = convertView.findViewById(R.id.checkbox);
            // The holder is its checkbox's listener, so row taps and direct checkbox taps both
            // reach onCheckedChanged.
            this.checkBox.setOnCheckedChangeListener(this);
        }

        public void bind(PackageInfo info) {
            // Must be set before setChecked below, because setChecked can call onCheckedChanged,
            // which reads boundInfo.
            boundInfo = info;

            Glide.with(iconView)
                    .load(new PackageIcon(info.packageName))
                    .into(iconView);
            labelView.setText(info.applicationInfo.loadLabel(packageManager));
            // When the state differs from the recycled view's, this fires onCheckedChanged, which
            // writes back the very state just read for this package, so rebinding changes nothing
            // stored.
            checkBox.setChecked(DisplayController.ignoredPackages.get().contains(info.packageName));
        }

        public void toggleCheckBox() {
            checkBox.toggle();
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The stored set is copied before it is changed, and the whole new set is written
            // back. Adding a name that is already present, or removing an absent one, leaves the
            // set as it was.
            Set<String> items = new HashSet<>(DisplayController.ignoredPackages.get());
            if (isChecked) {
                items.add(boundInfo.packageName);
            } else {
                items.remove(boundInfo.packageName);
            }
            DisplayController.ignoredPackages.set(items);
        }
    }
}
