/*
 * Forces its own measured height to a fixed pixel value once one is set and replaces any different
 * height the parent passes in. Until then it keeps the marker -1 and measures normally. The setter
 * raises any request below 50 times the screen density to that minimum.
 */
package com.valrezo.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import core.internal.util.ScreenUtils;

public class ExactHeightAdFrameLayout extends FrameLayout {
    public int exactHeightPx = -1;

    public ExactHeightAdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (exactHeightPx != -1) {
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            if (heightSize != exactHeightPx) {
                // A height spec already equal to the target is kept, including its mode.
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(exactHeightPx, View.MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExactHeightPx(int exactHeightPx) {
        float density = ScreenUtils.getDensity(this.getContext());
        // For example, density 2.0 gives a 100 px minimum, so a request of 80 is stored as 100.
        int baseMinPx = (int) Math.ceil(50 * density);

        this.exactHeightPx = Math.max(exactHeightPx, baseMinPx);
    }
}
