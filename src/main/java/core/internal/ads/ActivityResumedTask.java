/*
 * A Runnable that holds an AppOpenManager and the resumed activity. When it runs, it first applies
 * the ad volume and then asks AppOpenManager to show an ad, passing the poll interval and no
 * dismissal callback.
 */
package core.internal.ads;

import android.app.Activity;

import com.valrezo.ads.AppOpenManager;

/**
 * Runs in the background when an activity resumes: sets the ad volume, then shows an ad if one
 * is due, waiting briefly for it to load.
 */
public class ActivityResumedTask implements Runnable {
    public final AppOpenManager manager;
    public final Activity activity;

    public ActivityResumedTask(AppOpenManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        manager.applyAdVolume();
        AppOpenManager.showAd(activity, AppOpenManager.pollIntervalMs, null);
    }
}
