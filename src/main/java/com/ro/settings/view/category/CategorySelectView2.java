package com.ro.settings.view.category;

import data.CategoryItem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Vertical, scrollable list of category items where selecting one deselects the rest.
 */
public class CategorySelectView2 extends ScrollView {
    private LinearLayout container;
    public ItemSelectedListener selectionListener;

    public CategorySelectView2(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CategorySelectView2(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public CategorySelectView2(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.container = null;
        this.selectionListener = null;
        this.init();
    }

    private void init() {
        this.setBackground(null);
        this.createContainer();
    }

    private void createContainer() {
        this.container = new LinearLayout(this.getContext());
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setFocusable(false);
        // Full width and wrapped height, so the ScrollView scrolls once the items are taller than
        // it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(this.container, layoutParams);
    }

    /**
     * When wired by setItems, both views are the same item. Only a selection (selected true)
     * notifies and clears the others; a deselection does nothing here.
     */
    private void onItemSelectionChanged(ItemView item, ItemView changedItem, boolean selected) {
        Log.e("CategorySelectView2", "onItemSelectionChanged() -> isSelected = " + selected);
        if (selected) {
            if (this.selectionListener != null) {
                this.selectionListener.onItemSelected(changedItem);
            }

            // Only one item stays selected at a time
            for(int i = 0; i < this.container.getChildCount(); ++i) {
                View childAt = this.container.getChildAt(i);
                // Deselecting a sibling calls back into this method with selected false, so the
                // loop does not recurse further.
                if (childAt != item && childAt instanceof ItemView) {
                    ((ItemView)childAt).setSelected(false);
                }
            }
        }

    }

    /**
     * The clicked view is ignored; a click only selects and never toggles an item off.
     */
    private static void selectItem(ItemView itemView, View view) {
        itemView.setSelected(true);
    }

    /**
     * New items are appended after any existing children.
     */
    public void setItems(ArrayList<CategoryItem> itemDataList, int selectedIndex) {
        for (CategoryItem item : itemDataList) {
            ItemView view = new ItemView(this.getContext());
            view.setItemData(item);
            view.selectListener = (changedView, selected) -> this.onItemSelectionChanged(view, changedView, selected);
            view.setOnClickListener(clickedView -> selectItem(view, clickedView));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(view, layoutParams);
        }

        // selectedIndex is the index to preselect; -1 or out of range selects nothing. Preselecting
        // also fires the selection listener.
        if (selectedIndex > -1 && selectedIndex < this.container.getChildCount()) {
            ((ItemView)this.container.getChildAt(selectedIndex)).setSelected(true);
        }

    }

    public interface ItemSelectedListener {
        void onItemSelected(ItemView itemView);
    }
}
