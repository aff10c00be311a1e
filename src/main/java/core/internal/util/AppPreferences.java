/*
 * A thin wrapper over the app's private SharedPreferences file named app, reached through the
 * application instance.
 */
package core.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences.
 */
public class AppPreferences {
    private final SharedPreferences preferences;

    private AppPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static AppPreferences get() {
        // Each call builds a new wrapper, but the framework returns the same SharedPreferences
        // object for a given name, so all wrappers share their values.
        return new AppPreferences(BaseApplication.instance.getSharedPreferences("app", Context.MODE_PRIVATE));
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        // apply writes to disk in the background, and later reads see the new value at once.
        preferences.edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
