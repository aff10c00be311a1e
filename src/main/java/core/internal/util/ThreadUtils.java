/*
 * Runs tasks either on a shared background pool that grows as needed or on the main thread through
 * the main-looper Handler.
 */
package core.internal.util;

import android.os.Looper;

import com.valrezo.tools.AppHandlers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    /**
     * Unbounded, because a background task may wait for another one, as showAd waits for a load.
     */
    private static final ExecutorService background = Executors.newCachedThreadPool();

    public static void runInBackground(Runnable task) {
        background.execute(task);
    }

    public static void runOnUiThread(Runnable task) {
        // On the main thread already, the task runs at once and synchronously. Otherwise it is
        // queued and the caller does not wait.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    public static void post(Runnable task) {
        AppHandlers.mainHandler.post(task);
    }
}
