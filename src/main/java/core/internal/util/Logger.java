/*
 * Writes to the Android log under one fixed tag: plain messages at info level, and exceptions with
 * their stack trace at error or warning level.
 */
package core.internal.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "ValrezoMusic";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * With report, the exception is logged as an error, else as a warning.
     */
    public static void logException(Throwable e, boolean report) {
        if (report) {
            Log.e(TAG, "exception", e);
        } else {
            Log.w(TAG, "exception", e);
        }
    }
}
