/*
 * The Application subclass. It publishes itself in the static instance field, loads the ad
 * settings, and then receives activity lifecycle callbacks to track the activity in front.
 * currentActivity is set on resume and cleared on pause only if the paused activity is still the
 * current one, so it is null between one screen's pause and the next one's resume. Other code
 * reaches the context, preferences and system services through instance.
 */
package core.internal.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import core.base.app.RemoteSettings;

/**
 * The application: loads the ad settings at start and keeps track of the resumed activity.
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static BaseApplication instance;
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the settings load, so any code that runs from here on can use instance.
        instance = this;
        RemoteSettings.load(this);
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Whether music is playing on the device.
     */
    public boolean isPlaying() {
        return ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // An activity paused after another has already resumed must not clear the newer one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
