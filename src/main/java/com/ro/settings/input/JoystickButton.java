/*
 * Positions the first child, a TextView thumb, inside this frame from a joystick reading in the
 * range -1 to 1 on each axis. onLayout captures the thumb and the frame's measured size, and
 * moveThumb uses both, so moveThumb needs at least one layout pass to have run first.
 */
package com.ro.settings.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class JoystickButton extends FrameLayout {

    private TextView thumbView;

    private int radius = 50;

    private int viewWidth, viewHeight;

    public JoystickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onAnimationStart();
    }

    /**
     * Set the position of the thumb in a valid range.
     *
     * @param xPosition The requested X position.
     * @param yPosition The requested Y position.
     */
    public void moveThumb(float xPosition, float yPosition) {
        // Input outside the range is dropped rather than clamped, so the thumb stays where it was.
        if ((1 < Math.abs(xPosition)) || (1 < Math.abs(yPosition))) return;

        // radius / 2 is integer division, so the default 50 gives 25 pixels of travel. An input of
        // 0.5 becomes 12.5, is truncated to 12 below, and is then offset from the centre.
        xPosition *= (radius / 2);
        yPosition *= (radius / 2);

        float thumbTargetX = (int) xPosition + (viewWidth / 2) - (thumbView.getWidth() / 2);
        float thumbTargetY = (int) yPosition + (viewHeight / 2) - (thumbView.getHeight() / 2);

        thumbView.setX(thumbTargetX);
        thumbView.setY(thumbTargetY);
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        thumbView = (TextView) getChildAt(0);

        if (changed) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
