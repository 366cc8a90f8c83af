package com.ro.settings.view.category;

import data.CategoryItem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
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

    public CategorySelectView2(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    public CategorySelectView2(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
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
        this.container.setOrientation(1);
        this.container.setFocusable(false);
        // Full width and wrapped height, so the ScrollView scrolls once the items are taller than
        // it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        this.addView(this.container, layoutParams);
    }

    /**
     * When wired by setItems, both views are the same item. Only a selection (b true) notifies and
     * clears the others; a deselection does nothing here.
     */
    private void onItemSelectionChanged(ItemView itemView, ItemView itemView2, boolean b) {
        Log.e("CategoryAdapter", "onBindViewHolder() -> isSelected = " + b);
        if (b) {
            if (this.selectionListener != null) {
                this.selectionListener.onItemSelected(itemView2);
            }

            // Only one item stays selected at a time
            for(int i = 0; i < this.container.getChildCount(); ++i) {
                View childAt = this.container.getChildAt(i);
                // Deselecting a sibling calls back into this method with b false, so the loop does
                // not recurse further.
                if (childAt != itemView && childAt instanceof ItemView) {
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
    public void setItems(ArrayList<CategoryItem> itemDataList, int i) {
        for (CategoryItem item : itemDataList) {
            ItemView view = new ItemView(this.getContext());
            view.setItemData(item);
            view.selectListener = (changedView, selected) -> this.onItemSelectionChanged(view, changedView, selected);
            view.setOnClickListener(clickedView -> selectItem(view, clickedView));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            container.addView(view, layoutParams);
        }

        // i is the index to preselect; -1 or out of range selects nothing. Preselecting also fires
        // the selection listener.
        if (i > -1 && i < this.container.getChildCount()) {
            ((ItemView)this.container.getChildAt(i)).setSelected(true);
        }

    }

    public interface ItemSelectedListener {
        void onItemSelected(ItemView itemView);
    }
}
