/*
 * Fills the category view with one item per CategoryItem.Category value, in enum order. Each
 * selection swaps in a new preference fragment built from that category's screen resource. The
 * layout comes through SettingsActivityBase's getContentLayoutId hook, so the category view and
 * the preference container exist once super.onCreate returns.
 */
package com.ro.settings.activity;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.ro.settings.R;
import com.ro.settings.view.category.CategorySelectView2;
import com.ro.settings.view.category.ItemView;

import java.util.ArrayList;

import data.CategoryItem;

/**
 * The launcher screen: the categories on the left; the selected category's preference screen on
 * the right.
 */
public class SettingsActivity extends SettingsActivityBase implements CategorySelectView2.ItemSelectedListener {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_settings_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base class inflates the layout that holds the views found below.
        super.onCreate(savedInstanceState);
        CategorySelectView2 categoryView = findViewById(R.id.category_select_view);
        // Assigned before setItems, so any selection the view reports while its items are set
        // reaches onItemSelected.
        categoryView.selectionListener = this;
        ArrayList<CategoryItem> items = new ArrayList<>();
        for (CategoryItem.Category category : CategoryItem.Category.values()) {
            items.add(new CategoryItem(category));
        }
        categoryView.setItems(items, 0);
    }

    @Override
    public void onItemSelected(ItemView itemView) {
        Bundle args = new Bundle();
        // The fragment gets only a layout resource id, so it can be recreated from its arguments
        // alone.
        args.putInt(CategoryFragment.ARG_SCREEN, itemView.getItemData().getCategory().getScreenResId());
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        // commitNow applies the replace at once, and replace removes the fragment of the previous
        // category.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.preference_container, fragment)
                .commitNow();
    }

    /** Shows the preference screen given in its arguments. */
    public static class CategoryFragment extends PreferenceFragmentCompat {
        static final String ARG_SCREEN = "screen";

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // requireArguments throws when the fragment was created without arguments, so it has
            // to be built the way onItemSelected builds it.
            setPreferencesFromResource(requireArguments().getInt(ARG_SCREEN), rootKey);
        }
    }
}
