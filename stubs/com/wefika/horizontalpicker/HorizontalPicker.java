// Stand-in for com.wefika:horizontalpicker's HorizontalPicker (not served by the registry): shows the selected
// item of its list (android:entries) between arrows; a tap on the left or right third picks the previous or
// next item.
package com.wefika.horizontalpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class HorizontalPicker extends TextView {
    private CharSequence[] values;
    private int selectedItem;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries});
        values = a.getTextArray(0);
        a.recycle();
        if (values == null) values = new CharSequence[0];
        setGravity(Gravity.CENTER);
        setSelectedItem(0);
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int index) {
        selectedItem = index;
        setText(index >= 0 && index < values.length ? "\u2039  " + values[index] + "  \u203a" : "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && values.length > 0) {
            int step = event.getX() < getWidth() / 3f ? -1 : event.getX() > getWidth() * 2 / 3f ? 1 : 0;
            setSelectedItem(Math.max(0, Math.min(values.length - 1, selectedItem + step)));
        }
        return true;
    }
}
