/*
 * Reads the display's density scale factor from a context's resources.
 */
package core.internal.util;

import android.content.Context;

public final class ScreenUtils {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
