/*
 * A Runnable that holds an activity and, when run, hands it to
 * AppOpenManager.handleActivityStarted, so that call can be posted and run later.
 */
package startup;

import android.app.Activity;

import com.valrezo.ads.AppOpenManager;

/**
 * Starts the app open ad manager for the activity that is starting.
 */
public class InitRunnable implements Runnable {
    public final Activity activity;

    public InitRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppOpenManager.handleActivityStarted(activity);
    }
}
