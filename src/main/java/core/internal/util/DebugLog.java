package core.internal.util;

import android.util.Log;

public final class DebugLog {
    public static int level = Log.INFO;
}
