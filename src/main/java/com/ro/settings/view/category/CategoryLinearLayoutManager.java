/*
 * Linear layout manager for the category list, built from XML attributes, that stores a scroll
 * speed of 2.
 */
package com.ro.settings.view.category;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CategoryLinearLayoutManager extends LinearLayoutManager {
    private float scrollSpeed;

    public CategoryLinearLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.scrollSpeed = 2f;
    }
}
