/*
 * Reads string resources through the application instance that BaseApplication.onCreate sets, so
 * callers need no Context.
 */
package com.valrezo.tools;

import core.internal.util.BaseApplication;

public final class StringUtils {
    /**
     * A string resource, read through the application so any thread may call it.
     */
    public static String getString(int resId) {
        return BaseApplication.instance.getString(resId);
    }
}
