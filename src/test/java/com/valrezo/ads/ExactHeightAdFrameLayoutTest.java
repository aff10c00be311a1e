/*
 * Checks how ExactHeightAdFrameLayout measures its height at xhdpi, density 2.0. With no height
 * set it takes the parent's exact height; with one set it uses that value whatever the spec, but
 * never below 50 dp.
 */
package com.valrezo.ads;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ExactHeightAdFrameLayoutTest {
    private static int measuredHeight(ExactHeightAdFrameLayout frame, int heightSpec) {
        // The width is fixed at 300 px so that only the height spec varies.
        frame.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), heightSpec);
        return frame.getMeasuredHeight();
    }

    @Test
    public void measuresAtTheExactHeightButNeverUnder50dp() {
        ExactHeightAdFrameLayout frame = new ExactHeightAdFrameLayout(RuntimeEnvironment.getApplication(), null);
        int parentSpec = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY);
        assertEquals(400, measuredHeight(frame, parentSpec));

        frame.setExactHeightPx(250);
        assertEquals(250, measuredHeight(frame, parentSpec));
        // Even an unspecified spec of size 0 gives the set height.
        assertEquals(250, measuredHeight(frame, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)));

        // 50 dp at density 2.0 is 100 px.
        frame.setExactHeightPx(80);
        assertEquals(100, measuredHeight(frame, parentSpec));
    }
}
