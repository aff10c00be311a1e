/*
 * A single Handler on the main looper, shared for posting work to the UI thread.
 */
package com.valrezo.tools;

import android.os.Handler;
import android.os.Looper;

public final class AppHandlers {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
