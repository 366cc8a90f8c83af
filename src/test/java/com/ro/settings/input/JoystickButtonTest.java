/*
 * Checks where JoystickButton puts its thumb child for given stick values, after laying out the
 * button as 200 by 100 with a 20 by 20 thumb.
 */
package com.ro.settings.input;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JoystickButtonTest {

    @Test
    public void moveThumbPlacesThumbAroundTheCentre() {
        JoystickButton button = new JoystickButton(RuntimeEnvironment.getApplication(), null);
        TextView thumb = new TextView(button.getContext());
        button.addView(thumb, 20, 20);
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 200, 100);

        button.moveThumb(0.5f, -1f);
        // Expected x is 12 + 100 - 10 = 102: a shift of 12 for 0.5, plus the centre 100 of the
        // 200-wide button, minus half of the 20-wide thumb.
        assertEquals(12 + 100 - 10, thumb.getX(), 0f);
        // Expected y is -25 + 50 - 10 = 15: -1 moves the thumb 25 up from the centre 50, less half
        // the thumb's height.
        assertEquals(-25 + 50 - 10, thumb.getY(), 0f);

        button.moveThumb(1.5f, 0f);
        // An x of 1.5 lands at the same 102 as 0.5, not at the 136 that 12 per half unit would
        // give.
        assertEquals(102, thumb.getX(), 0f);
    }
}
