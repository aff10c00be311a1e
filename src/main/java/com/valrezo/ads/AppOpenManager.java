/*
 * Shows app open ads through a single shared instance that listens to both activity and process
 * lifecycle events. Going to the background or coming back to the foreground requests an ad load,
 * at most once every 5 seconds. A successful load stores the ad and starts its age clock, and the
 * ad counts as available for 4 hours. The static showAd checks a series of conditions, can wait
 * for a load, and hands the actual display to ShowAdTask on the UI thread. The throttle, age and
 * session timers are static, so every path shares them.
 */
package com.valrezo.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import core.base.app.RemoteSettings;
import core.internal.ads.ActivityResumedTask;
import core.internal.ads.AdSupport;
import core.internal.ads.ApplicationMissingTask;
import core.internal.ads.LoadAdTask;
import core.internal.ads.ShowAdTask;
import core.internal.util.AppPreferences;
import core.internal.util.BaseApplication;
import core.internal.util.Logger;
import core.internal.util.StopWatch;
import core.internal.util.SystemUtils;
import core.internal.util.ThreadUtils;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.TimeUnit;

/**
 * Loads app open ads and shows them when activities and the app change
 * states.
 */

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Set to true on process stop and to false on process start.
     */
    public static boolean inBackground = false;
    public static final StopWatch adAgeTimer = new StopWatch();
    /**
     * loadAd does nothing while fetchTimer shows less than this; a successful load resets
     * fetchTimer.
     */
    public static final long fetchIntervalMs = TimeUnit.SECONDS.toMillis(5);
    public static final long adExpirySeconds = TimeUnit.HOURS.toSeconds(4);
    public static final StopWatch fetchTimer = new StopWatch();
    public static final StopWatch showTimer = new StopWatch();
    public static final StopWatch sessionTimer = new StopWatch();
    public static boolean shownAd = false;
    public static final long pollIntervalMs = TimeUnit.SECONDS.toMillis(1);
    public static AppOpenManager instance;
    public StopWatch startupTimer = new StopWatch();
    /**
     * showAd gives up once foregroundTimer, restarted when the app comes to the foreground, has
     * passed this one-second window.
     */
    public final long foregroundShowWindowMs = TimeUnit.SECONDS.toMillis(1);
    public final StopWatch foregroundTimer;

    public AppOpenAd appOpenAd = null;
    /**
     * On success it resets the fetch throttle, restarts the age clock and stores the ad; a failure
     * leaves appOpenAd unchanged.
     */
    public final AppOpenAd.AppOpenAdLoadCallback loadCallback;

    static {
        adAgeTimer.invalidate();
        fetchTimer.invalidate();
        showTimer.invalidate();
        sessionTimer.invalidate();
    }

    /**
     * Registers for activity callbacks on the given application and for process lifecycle events;
     * instances are meant to be made through initialize.
     */
    public AppOpenManager(BaseApplication app) {
        foregroundTimer = new StopWatch();
        foregroundTimer.invalidate();
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        fetchTimer.reset();
                        adAgeTimer.start();
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        startupTimer.start();
        app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public static void initialize(BaseApplication app) {
        // The static adAgeTimer serves as the lock, so concurrent calls create just one instance.
        synchronized (adAgeTimer) {
            if (instance == null) {
                instance = new AppOpenManager(app);
            }
        }
    }

    /**
     * Runs on the caller's thread and can block it for up to maxWaitTimeMs. With no instance, the
     * callback is never called. A disabled, too-early, late, offline or unavailable case reports
     * failure. An ad already showing reports a successful show, and an ad handed to ShowAdTask is
     * reported by that task instead.
     */
    public static void showAd(Activity activity, long maxWaitTimeMs, FullScreenContentCallback callback) {
        if (instance == null) {
            return;
        }

        showTimer.reset();

        if (!AdSupport.areAdsEnabled()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(null);
            }
            return;
        }

        // The stored value is treated as a millisecond time; the absolute difference also handles
        // a clock set back. Any difference over a day, such as a stored 0, counts as 7 days, so
        // gap settings up to 7 days pass.
        long difInMilliSec = System.currentTimeMillis() - AppPreferences.get().getLong("aolst8989", 0L);
        long absDifInMilliSec = Math.abs(difInMilliSec);

        long oneDayMs = TimeUnit.DAYS.toMillis(1);
        long sinceLastShownMs;
        if (absDifInMilliSec > oneDayMs) {
            sinceLastShownMs = TimeUnit.DAYS.toMillis(7);
        } else {
            sinceLastShownMs = Math.abs(difInMilliSec);
        }

        // With no remote config, the minimum gap is 0 and this check always passes.
        long minAppOpenGapMs = AdSupport.config == null ? 0L : RemoteSettings.getMinAppOpenGapMs();
        if (sinceLastShownMs < minAppOpenGapMs) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(null);
            }
            return;
        }

        if (instance.foregroundTimer.elapsedMillis() > instance.foregroundShowWindowMs) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(null);
            }
            return;
        }
        final long showAdStartTimeNs = System.nanoTime();

        showTimer.reset();
        boolean showStarted = false;
        // cleared once the ad has been handed to the show task
        boolean showFailed = true;
        try {
            if (shownAd) {
                // an app open ad is already on screen
                showStarted = true;
                showFailed = false;
                return;
            }

            // Early returns in this try block leave showFailed true, so the finally block reports
            // failure.
            if (!SystemUtils.isOnline()) {
                return;
            }

            boolean skipWhilePlaying = AdSupport.config != null
                    && RemoteSettings.skipAdsWhilePlaying()
                    && BaseApplication.instance.isPlaying();
            if (skipWhilePlaying) {
                return;
            }

            if (!instance.isAdAvailable()) {
                // The load still goes through loadAd's throttle; the loop then polls until an ad
                // is available or maxWaitTimeMs has passed since the start. With a wait of 0, the
                // loop never runs.
                ThreadUtils.runInBackground(() -> instance.loadAd());

                StopWatch timer = new StopWatch();
                // wait for ad to be loaded
                while (!instance.isAdAvailable()
                        && ((System.nanoTime() - showAdStartTimeNs) / (1000 * 1000) < maxWaitTimeMs)) {
                    SystemUtils.sleep(10, timer);
                }
            }

            // This stored counter is read and written only when maxWaitTimeMs is positive: it goes
            // up by one when an ad is ready and down by one otherwise; for example, a stored 3
            // becomes 4.
            int count = 0;
            if (maxWaitTimeMs > 0) {
                count = AppPreferences.get().getInt("aolst8990", 0);
            }

            if (instance.isAdAvailable()) {
                count += 1;
                if (maxWaitTimeMs > 0) {
                    AppPreferences.get().putInt("aolst8990", count);
                }
                showFailed = false;
                showTimer.reset();
                // ShowAdTask receives the callback; on this path this method reports neither
                // outcome itself.
                ThreadUtils.runOnUiThread(new ShowAdTask(instance, activity, callback));
            } else {
                count -= 1;
                if (maxWaitTimeMs > 0) {
                    AppPreferences.get().putInt("aolst8990", count);
                }
            }
        } finally {
            // Runs on every exit from the try block, including the early returns.
            if (callback != null) {
                if (showFailed) {
                    callback.onAdFailedToShowFullScreenContent(null);
                } else if (showStarted) {
                    callback.onAdShowedFullScreenContent();
                }
            }
        }
    }

    /**
     * Creates the singleton when the application instance exists, otherwise posts
     * ApplicationMissingTask, and then treats the start like a resume; a null activity is ignored.
     */
    public static void handleActivityStarted(Activity activity) {
        if (activity != null) {
            BaseApplication app = BaseApplication.instance;
            if (app != null) {
                initialize(app);
            } else {
                ThreadUtils.post(ApplicationMissingTask.INSTANCE);
            }
            if (instance != null) {
                instance.onActivityResumed(activity);
            }
        }
    }

    // Request an ad
    public void loadAd() {
        // Returns without doing anything when ads are disabled or a load was started too recently;
        // the request itself runs in LoadAdTask on a background thread.
        if (!AdSupport.areAdsEnabled()) {
            return;
        }

        if (fetchTimer.elapsedMillis() < fetchIntervalMs) {
            return;
        }

        ThreadUtils.runInBackground(new LoadAdTask(this));
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Age is measured by the shared adAgeTimer, which restarts on every successful load.
        return appOpenAd != null && adAgeTimer.elapsedSeconds() < adExpirySeconds;
    }

    /**
     * Needs a current activity. Mode 0 unmutes at volume 0.7, mode 1 mutes, and mode 2 mutes only
     * while the app is playing; other values leave the volume unchanged. Errors from MobileAds are
     * logged, not thrown.
     */
    public final void applyAdVolume() {
        BaseApplication app = BaseApplication.instance;
        if (app == null || app.getCurrentActivity() == null) {
            return;
        }
        switch (RemoteSettings.getAdVolumeMode()) {
            case 0: {
                try {
                    MobileAds.setAppVolume(0.7F);
                    MobileAds.setAppMuted(false);
                } catch (Throwable e) {
                    Logger.logException(e, true);
                }
                break;
            }
            case 1: {
                AdSupport.muteAds();
                break;
            }
            case 2: {
                if (app.isPlaying()) {
                    AdSupport.muteAds();
                } else {
                    try {
                        MobileAds.setAppVolume(0.7F);
                        MobileAds.setAppMuted(false);
                    } catch (Throwable e) {
                        Logger.logException(e, true);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Logger.log("activity created");
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        // The resume handling runs off the calling thread in ActivityResumedTask.
        ThreadUtils.runInBackground(new ActivityResumedTask(this, activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Goes through the static handler, which also creates the singleton if it is missing.
        handleActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // do nothing
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onApplicationRemovedFromForeground() {
        // Going to the background also starts a prefetch, so an ad can be ready on return.
        inBackground = true;
        loadAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onBroughtToForeground() {
        inBackground = false;
        // Restarting this timer opens the one-second window that showAd requires.
        foregroundTimer.start();
        loadAd();
    }
}
