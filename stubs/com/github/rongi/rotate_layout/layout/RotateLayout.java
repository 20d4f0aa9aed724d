// Stand-in for com.github.rongi's RotateLayout (not served): a layout that turns its child by its
// angle. At 90 and 270 degrees the child gets the layout's height as its width and the reverse.
package com.github.rongi.rotate_layout.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class RotateLayout extends ViewGroup {
    private int angle = 0;

    public RotateLayout(Context context) {
        super(context);
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        // The angle is kept in the range 0 to 359, so -90 becomes 270 and 450 becomes 90.
        this.angle = ((angle % 360) + 360) % 360;
        requestLayout();
    }

    private boolean sideways() {
        return angle == 90 || angle == 270;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        if (child != null) {
            // Only at 90 or 270 degrees are the width and height specs swapped for the child; any
            // other angle is measured as if it were upright.
            if (sideways())
                measureChild(child, heightMeasureSpec, widthMeasureSpec);
            else
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child == null)
            return;
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        // The child is centred by its unrotated size, and setRotation then turns it about its
        // centre, so a sideways child fits the layout once rotated.
        int left = (r - l - w) / 2;
        int top = (b - t - h) / 2;
        child.layout(left, top, left + w, top + h);
        child.setRotation(angle);
    }
}
