/*
 * Lets the user remap four gamepad buttons through a dialog, shown when
 * DisplayUtils.isChromebook() returns true. Static lists pair each of seven key names with a key
 * code by position, and keyMappings holds the four DisplayController mappings that match the first
 * four names. In the dialog, a radio group of those four names sets selectedIndex, the mapping
 * being edited. A list of all seven names marks the one whose code that mapping holds, and tapping
 * a row stores that row's code in the mapping and refreshes the display config.
 */
package com.ro.settings.preference.input;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ro.settings.R;
import com.ro.settings.preference.base.BasePreference;

import config.DisplayController;
import config.KeyMappingHolder;
import display.DisplayConfigRefresher;
import androidx.core.content.res.ResourcesCompat;
import display.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class KeyDefinePreference extends BasePreference {

    /**
     * keyNames and keyCodes must stay index-aligned: row i of the list shows keyNames[i] and saves
     * keyCodes[i].
     */
    private static List<String> keyNames;
    private static List<Integer> keyCodes;
    /**
     * Holds only four entries, so selectedIndex must stay below 4; only the first four names get
     * radio buttons.
     */
    private static List<KeyMappingHolder.KeyMapping> keyMappings;
    private final Context context;
    /**
     * Set by showKeyDialog before any addKeyOption call adds buttons to it, and replaced on each
     * open, as are listView and adapter.
     */
    private RadioGroup radioGroup;
    /**
     * Index into keyMappings for the button being edited; it goes back to 0 each time the dialog
     * opens and checks its first option.
     */
    private int selectedIndex = 0;
    ListView listView = null;
    KeyAdapter adapter;

    static {
        keyNames = new ArrayList<>();
        keyCodes = new ArrayList<>();
        keyMappings = new ArrayList<>();

        keyNames.add("SELECT");
        keyNames.add("START");
        keyNames.add("HOME");
        keyNames.add("BACK");
        keyNames.add("Mode");
        keyNames.add("APP_SWITCH");
        // "None" pairs with code 0, so choosing it stores 0 in the mapping.
        keyNames.add("None");

        keyCodes.add(314);
        keyCodes.add(315);
        keyCodes.add(102);
        keyCodes.add(158);
        keyCodes.add(316);
        keyCodes.add(580);
        keyCodes.add(0);

        keyMappings.add(DisplayController.selectKeyMapping);
        keyMappings.add(DisplayController.startKeyMapping);
        keyMappings.add(DisplayController.homeKeyMapping);
        keyMappings.add(DisplayController.backKeyMapping);
    }

    public KeyDefinePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setVisible(DisplayUtils.isChromebook());
    }

    private void addKeyOption(String key) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

        RadioButton radioButton = new RadioButton(context);
        // A null button drawable hides the radio circle, so the checked state shows through the
        // text color set in onKeyOptionChecked.
        radioButton.setButtonDrawable(null);
        radioButton.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_setting_item, null));

        int padding = DisplayUtils.dpToPx(14.0F);

        radioButton.setPaddingRelative(padding, padding, padding, padding);
        radioButton.setText(key);
        radioButton.setGravity(Gravity.CENTER_VERTICAL);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        radioButton.setTextColor(context.getColor(R.color.str_pref_item_title));

        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onKeyOptionChecked(radioButton, buttonView, isChecked));

        // The tag carries the key name back to onKeyOptionChecked, which looks up its index.
        radioButton.setTag(key);
        radioGroup.addView(radioButton, new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    private void onKeyOptionChecked(RadioButton radioButton, CompoundButton buttonView, boolean isChecked) {
        buttonView.setTextColor(context.getColor(isChecked ? R.color.transparent_black : R.color.str_pref_item_title));

        if (isChecked) {
            String key = (String) radioButton.getTag();
            // For example, checking HOME gives index 2, and the list redraws to mark the code that
            // homeKeyMapping holds.
            selectedIndex = keyNames.indexOf(key);
            adapter.notifyDataSetChanged();
        }
    }

    private void onKeyItemClicked(AdapterView<?> adapterView, View view, int pos, long id) {
        // For example, with HOME selected, tapping row 1 stores 315 into homeKeyMapping, and row 6
        // stores 0.
        keyMappings.get(selectedIndex).setValue(keyCodes.get(pos));
        DisplayConfigRefresher.refresh();
        adapter.notifyDataSetChanged();
    }

    private void showKeyDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_key_define, null);
        radioGroup = view.findViewById(R.id.radioGroup);

        // Only the first four names, the ones with an entry in keyMappings, become options.
        for (String key : keyNames.subList(0, 4)) {
            addKeyOption(key);
        }

        listView = view.findViewById(R.id.list_view);
        adapter = new KeyAdapter(this.context, R.layout.dialog_key_item, keyNames);
        // The adapter must exist before the first option is checked below, because that check
        // calls adapter.notifyDataSetChanged().
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, v, pos, id) -> onKeyItemClicked(adapterView, v, pos, id));

        // set first option
        RadioButton firstChild = (RadioButton) radioGroup.getChildAt(0);
        // This fires onKeyOptionChecked, so selectedIndex becomes 0 (SELECT) on every open.
        firstChild.setChecked(true);
        firstChild.requestFocus();

        new AlertDialog.Builder(context)
                .setTitle(R.string.key_define_dialog_title)
                .setView(view)
                .create()
                .show();
    }

    @Override
    protected void onClick() {
        super.onClick();

        showKeyDialog(context);
    }

    class KeyAdapter extends ArrayAdapter<String> {
        public KeyAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // 复用ViewHolder提升性能
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.dialog_key_item, parent, false);
                holder = new ViewHolder();
                holder.label = convertView.findViewById(R.id.label);
                holder.radioButton = convertView.findViewById(R.id.radioButton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reads the live mapping value on each bind, so notifyDataSetChanged after a change
            // moves the checked row.
            int keyCode = keyMappings.get(selectedIndex).getValue();

            // indexOf takes the first match; a code absent from keyCodes leaves every row
            // unchecked.
            if (position == keyCodes.indexOf(keyCode)) {
                holder.radioButton.setChecked(true);
            } else  {
                holder.radioButton.setChecked(false);
            }

            // 设置数据
            holder.label.setText(keyNames.get(position));

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        // ViewHolder用于减少findViewById调用
        private class ViewHolder {
            TextView label;
            RadioButton radioButton;
        }
    }

}
