/*
 * Every screen's onCreate is driven by two layout hooks: getLayoutResId for the whole layout and
 * getContentLayoutId for what goes inside it. The container is kept for setSubContent and
 * getContentContainer.
 */
package com.ro.settings.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ro.settings.R;

/**
 * Base of the app's screens: sets the layout of getLayoutResId() in onCreate and inflates the sub
 * content of getContentLayoutId() into its content container (R.id.fl_sub_content) when the layout
 * has one.
 */
public class SettingsActivityBase extends AppCompatActivity {
    /**
     * Null before onCreate and when the layout has no fl_sub_content.
     */
    protected FrameLayout mFlSubContentView;

    protected int getLayoutResId() {
        return R.layout.activity_settings_base;
    }

    /** The layout shown in the content container; 0 for none. */
    protected int getContentLayoutId() {
        return 0;
    }

    public FrameLayout getContentContainer() {
        return mFlSubContentView;
    }

    /** Replaces the content container's views with the given layout. */
    protected void setSubContent(int layoutResId) {
        // Clearing first means repeated calls replace the content instead of stacking it, and an
        // id of 0 just empties the container.
        mFlSubContentView.removeAllViews();
        if (layoutResId != 0) {
            // With attachToRoot true the inflated views are added straight into the container.
            getLayoutInflater().inflate(layoutResId, mFlSubContentView, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        mFlSubContentView = findViewById(R.id.fl_sub_content);
        if (mFlSubContentView != null) {
            setSubContent(getContentLayoutId());
        }
    }
}
