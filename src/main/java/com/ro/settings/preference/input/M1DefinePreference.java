/*
 * Lets the user bind the M1 key either to a fixed key code or to launching an installed app,
 * through a dialog built anew on each click. Both choices go to DisplayController, and "None" in
 * m1LaunchPackage means the key code binding is the active one. The dialog has two radio options
 * sharing one ListView. Checking an option swaps in either ModeListAdapter over modeLabels or
 * AppListAdapter over appBeans, and sets the matching click handler. showSelectionDialog must
 * create modeGroup, listView and both adapters before it checks the first radio, because that
 * check triggers onOptionChecked, which uses all of them.
 */
package com.ro.settings.preference.input;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ro.settings.R;
import com.ro.settings.preference.base.BasePreference;

import androidx.core.content.res.ResourcesCompat;
import config.DisplayController;
import display.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class M1DefinePreference extends BasePreference {
    /**
     * Rows shown by ModeListAdapter. A row position is used directly as an index into
     * modeKeyCodes, so both lists need the same length and order.
     */
    private static List<String> modeLabels = new ArrayList<>();
    // Key codes, matched to modeLabels by index
    private static List<Integer> modeKeyCodes = new ArrayList<>();

    static {
        // The "Default" row stores KEYCODE_BUTTON_C, not a separate default value.
        modeLabels.add("Default");
        modeLabels.add("SELECT");
        modeLabels.add("START");
        modeLabels.add("HOME");
        modeLabels.add("BACK");
        modeLabels.add("Mode");
        modeLabels.add("APP_SWITCH");
        modeLabels.add("None");

        modeKeyCodes.add(KeyEvent.KEYCODE_BUTTON_C);
        modeKeyCodes.add(KeyEvent.KEYCODE_BUTTON_SELECT);
        modeKeyCodes.add(KeyEvent.KEYCODE_BUTTON_START);
        modeKeyCodes.add(KeyEvent.KEYCODE_HOME);
        modeKeyCodes.add(KeyEvent.KEYCODE_BACK);
        modeKeyCodes.add(KeyEvent.KEYCODE_BUTTON_MODE);
        modeKeyCodes.add(KeyEvent.KEYCODE_APP_SWITCH);
        // The "None" row stores 0, which is KeyEvent.KEYCODE_UNKNOWN.
        modeKeyCodes.add(0);
    }

    private PackageManager packageManager;
    /**
     * Refilled by loadInstalledApps on every click. The same list object is handed to
     * AppListAdapter, so the adapter sees the refill.
     */
    private final List<WhiteAppBean> appBeans = new ArrayList<>();
    private Context context;
    private RadioGroup modeGroup;
    /**
     * The adapters, listView and modeGroup are recreated in each showSelectionDialog call and are
     * null until the first click.
     */
    ModeListAdapter modeAdapter;
    AppListAdapter appAdapter;
    ListView listView = null;

    public M1DefinePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        packageManager = context.getPackageManager();
        // Visible only when DisplayUtils reports a Chromebook.
        setVisible(DisplayUtils.isChromebook());
    }

    /**
     * Adds one option to modeGroup, so modeGroup must already hold the inflated group. The label
     * goes into the tag, and onOptionChecked compares that tag against the same string resources
     * to tell the options apart.
     */
    private void addRadioOption(String label) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        RadioButton radioButton = new RadioButton(context);
        // A zero drawable removes the radio circle, so the option shows only as text on the
        // background drawable.
        radioButton.setButtonDrawable(0);
        radioButton.setBackground(ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.radio_option_background, null));
        // A 14 dp value converted to pixels, applied to all four sides.
        int padding = DisplayUtils.dpToPx(14.0F);
        radioButton.setPaddingRelative(padding, padding, padding, padding);
        radioButton.setText(label);
        radioButton.setGravity(Gravity.CENTER_VERTICAL);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        radioButton.setTextColor(context.getColor(R.color.sf_text_primary));

        radioButton.setOnCheckedChangeListener(this::onOptionChecked);

        radioButton.setTag(label);

        modeGroup.addView(radioButton, new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
    }

    private void loadInstalledApps() {
        // Clearing first keeps repeated dialog opens from duplicating entries.
        appBeans.clear();
        final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);

        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);

            // Skips packages with no launcher entry, since they could not be started from the key.
            if (packageManager.getLaunchIntentForPackage(packageInfo.packageName) == null) {
                continue;
            }

            // Excludes this settings app itself from the choices.
            if (packageInfo.packageName.equals(context.getPackageName())) continue;

            WhiteAppBean appBean = new WhiteAppBean();
            appBean.appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
            appBean.packageName = packageInfo.packageName;
            appBean.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            appBeans.add(appBean);
        }
    }

    /**
     * Row position indexes modeKeyCodes; for example, row 3 ("HOME") stores KEYCODE_HOME.
     * Resetting the launch package to "None" makes the key code binding the active one.
     */
    private void onModeItemClick(AdapterView<?> parent, View view, int position, long id) {
        DisplayController.m1KeyCode.set(modeKeyCodes.get(position));
        DisplayController.m1LaunchPackage.set("None");
        // Redraws the rows so getView re-evaluates which radio is checked.
        modeAdapter.notifyDataSetChanged();
    }

    /**
     * Only the launch package changes and m1KeyCode keeps its old value. Because m1LaunchPackage
     * is no longer "None", no row in the key list shows as checked afterwards.
     */
    private void onAppItemClick(AdapterView<?> parent, View view, int position, long id) {
        DisplayController.m1LaunchPackage.set(appBeans.get(position).packageName);
        appAdapter.notifyDataSetChanged();
    }

    /**
     * Runs for both checking and unchecking. On uncheck it only restores the normal text colour;
     * on check it also points the shared list at the matching adapter and click handler.
     */
    private void onOptionChecked(CompoundButton buttonView, boolean isChecked) {
        buttonView.setTextColor(isChecked ? context.getColor(R.color.sf_accent) :
                context.getColor(R.color.sf_text_primary));

        String title = (String) buttonView.getTag();

        if(isChecked) {
            if (title.equals(context.getString(R.string.mode_label))) {
                listView.setAdapter(modeAdapter);
                listView.setOnItemClickListener(this::onModeItemClick);
            } else if(title.equals(context.getString(R.string.trigger_mode_apps))) {
                listView.setAdapter(appAdapter);
                listView.setOnItemClickListener(this::onAppItemClick);
            }
        }
    }

    /**
     * The context parameter is the field passed in from onClick, so it and this.context refer to
     * the same Context.
     */
    private void showSelectionDialog(Context context) {
        loadInstalledApps();

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);

        modeGroup = rootView.findViewById(R.id.radio_group);

        // Option 0 is the key list and option 1 is the app list; the index chosen further down
        // relies on this order.
        addRadioOption(this.context.getString(R.string.mode_label));
        addRadioOption(this.context.getString(R.string.trigger_mode_apps));

        listView = rootView.findViewById(R.id.list_view);

        modeAdapter = new ModeListAdapter(this.context, R.layout.list_item_mode, modeLabels);
        appAdapter = new AppListAdapter(this.context, R.layout.list_item_app, appBeans);

        // If m1LaunchPackage is "None", option 0 (key list) is checked; otherwise option 1 (app
        // list). Checking it fires onOptionChecked, which fills the list.
        int index = DisplayController.m1LaunchPackage.get().equals("None") ? 0 : 1;
        RadioButton button = (RadioButton) modeGroup.getChildAt(index);
        button.setChecked(true);
        // Puts initial focus on the checked option.
        button.requestFocus();

        new AlertDialog.Builder(context)
                .setTitle(R.string.input_m1_binding_preference_title)
                .setView(rootView)
                .create()
                .show();
    }

    @Override
    protected void onClick() {
        super.onClick();
        // Reloads the app list and builds a new dialog with new views and adapters on every click.
        showSelectionDialog(context);
    }

    /**
     * An inner class, so it reads the outer modeKeyCodes list and DisplayController directly.
     */
    class ModeListAdapter extends ArrayAdapter<String> {

        public ModeListAdapter(Context context, int resource, List<String> list) {
            super(context, resource, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is given and keeps its child views in the tag, so
            // findViewById runs only for newly inflated rows.
            ModeViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_mode, parent, false);
                viewHolder = new ModeViewHolder();
                viewHolder.label = convertView.findViewById(R.id.label_value);
                viewHolder.radio = convertView.findViewById(R.id.radio);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ModeViewHolder) convertView.getTag();
            }

            // A row is checked only when its key code equals the stored one and no app is bound.
            if(DisplayController.m1KeyCode.get() == modeKeyCodes.get(position)
                    && DisplayController.m1LaunchPackage.get().equals("None")) {
                viewHolder.radio.setChecked(true);
            } else {
                viewHolder.radio.setChecked(false);
            }

            viewHolder.label.setText(modeLabels.get(position));
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private class ModeViewHolder {
            TextView label;
            RadioButton radio;
        }
    }

    /**
     * Holds one launchable app for AppListAdapter. Parcelling writes only the name, package and
     * flag; appIcon is not written, so a copy read from a parcel has a null icon.
     */
    public static class WhiteAppBean implements Parcelable {
        public String appName;
        public Drawable appIcon;
        public String packageName;
        public boolean isChecked;

        public WhiteAppBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor below.
            dest.writeString(this.appName);
            dest.writeString(this.packageName);
            dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        }

        protected WhiteAppBean(Parcel in) {
            this.appName = in.readString();
            this.packageName = in.readString();
            this.isChecked = in.readByte() != 0;
        }

        public static final Parcelable.Creator<WhiteAppBean> CREATOR = new Parcelable.Creator<WhiteAppBean>() {
            @Override
            public WhiteAppBean createFromParcel(Parcel source) {
                return new WhiteAppBean(source);
            }

            @Override
            public WhiteAppBean[] newArray(int size) {
                return new WhiteAppBean[size];
            }
        };
    }

    /**
     * An inner class using the outer appBeans. That is the same list showSelectionDialog passes in
     * as beans.
     */
    class AppListAdapter extends ArrayAdapter<WhiteAppBean> {
        private final Context context;
        private final List<WhiteAppBean> beans;

        public AppListAdapter(Context context, int resource, List<WhiteAppBean> list) {
            super(context, resource, list);
            this.beans = list;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AppViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_app_choice, parent, false);
                viewHolder = new AppViewHolder();
                viewHolder.title = convertView.findViewById(R.id.app_name);
                viewHolder.radio = convertView.findViewById(R.id.radio);
                viewHolder.icon = convertView.findViewById(R.id.icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AppViewHolder) convertView.getTag();
            }

            final WhiteAppBean appBean = appBeans.get(position);

            viewHolder.title.setText(appBean.appName);
            // The radio is checked when this app's package equals the stored launch package, so
            // only the bound app's row shows as checked.
            viewHolder.radio.setChecked(DisplayController.m1LaunchPackage.get().equals(appBean.packageName));
            viewHolder.icon.setImageDrawable(appBean.appIcon);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private class AppViewHolder {
            public TextView title;
            public RadioButton radio;
            public ImageView icon;
        }
    }
}
