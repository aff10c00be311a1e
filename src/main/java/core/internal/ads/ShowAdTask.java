/*
 * Shows the manager's app open ad at most once at a time, guarded by the static
 * AppOpenManager.shownAd flag, and records the time it was shown in preferences. On dismissal it
 * clears the ad and the flag, starts loading the next ad and passes the dismissal on to the
 * caller's callback when there is one.
 */
package core.internal.ads;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.valrezo.ads.AppOpenManager;

import core.internal.util.AppPreferences;

/**
 * Shows the manager's loaded ad on the UI thread and stores when it was shown. When it is
 * dismissed, the next one loads and the caller's callback is told.
 */
public class ShowAdTask implements Runnable {
    public final AppOpenManager manager;
    public final Activity activity;
    public final FullScreenContentCallback callback;

    public ShowAdTask(AppOpenManager manager, Activity activity, FullScreenContentCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Another task may have shown the ad in the meantime.
        if (AppOpenManager.shownAd || manager.appOpenAd == null) {
            return;
        }
        // The flag is set before show, so a second task that arrives meanwhile returns early. It
        // stays set until the ad is dismissed.
        AppOpenManager.shownAd = true;
        AppPreferences.get().putLong("aolst8989", System.currentTimeMillis());
        manager.appOpenAd.show(activity, new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                manager.appOpenAd = null;
                AppOpenManager.shownAd = false;
                manager.loadAd();
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
