/*
 * Device helpers: a connectivity check through ConnectivityManager, and a sleep that keeps going
 * after early wake-ups.
 */
package core.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class SystemUtils {
    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Sleeps until the watch, started here, reads ms; an interrupt ends the sleep early.
     */
    public static void sleep(long ms, StopWatch watch) {
        watch.start();
        try {
            // Thread.sleep may return early, so the loop sleeps again for what remains by the
            // watch. For example, with ms 500 and a wake-up at 320, it sleeps 180 more.
            for (long left = ms; left > 0; left = ms - watch.elapsedMillis()) {
                Thread.sleep(left);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
