/*
 * A small builder: the category is fixed at construction, each setter returns this for chaining,
 * and toBundle writes all four values under the keys Settings reads.
 */
package com.ro.settings.provider;

import android.os.Bundle;

/**
 * Where and how a switch appears in Settings: its category key, title and summary string ids and
 * its order in the category.
 */
public class SwitchPageInfo {
    private final String category;
    /**
     * The ints left unset stay 0 and are still written to the bundle.
     */
    private int titleRes;
    private int summaryRes;
    private int order;

    public SwitchPageInfo(String category) {
        this.category = category;
    }

    public SwitchPageInfo setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public SwitchPageInfo setSummaryRes(int summaryRes) {
        this.summaryRes = summaryRes;
        return this;
    }

    public SwitchPageInfo setOrder(int order) {
        this.order = order;
        return this;
    }

    /**
     * Package-private, so only classes of this package, such as SwitchController, call it; each
     * call builds a new Bundle.
     */
    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("com.android.settings.category", category);
        bundle.putInt("com.android.settings.order", order);
        bundle.putInt("com.android.settings.title", titleRes);
        bundle.putInt("com.android.settings.summary", summaryRes);
        return bundle;
    }
}
