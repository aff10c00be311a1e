/*
 * Loads the ad settings from a bundled properties resource into AdSupport.config and reads typed
 * values from them. BaseApplication.onCreate calls load; each getter parses the trimmed string and
 * falls back to its default when the key is missing or nothing is loaded yet.
 */
package core.base.app;

import android.content.Context;

import com.valrezo.music.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import core.internal.ads.AdSupport;
import core.internal.util.Logger;

/**
 * The ad settings, shipped as res/raw/remote_settings.properties. A key that is absent, or
 * settings not loaded yet, give the defaults below.
 */
public final class RemoteSettings {
    public static void load(Context context) {
        Properties settings = new Properties();
        try (InputStream in = context.getResources().openRawResource(R.raw.remote_settings)) {
            settings.load(in);
        } catch (IOException e) {
            Logger.logException(e, false);
        }
        AdSupport.config = settings;
    }

    private static String get(String key, String defaultValue) {
        Properties settings = AdSupport.config;
        return settings == null ? defaultValue : settings.getProperty(key, defaultValue).trim();
    }

    public static long getMinAppOpenGapMs() {
        // A value that is not a number throws NumberFormatException here.
        return Long.parseLong(get("min_app_open_gap_ms", "0"));
    }

    public static boolean skipAdsWhilePlaying() {
        return Boolean.parseBoolean(get("skip_ads_while_playing", "false"));
    }

    public static int getAdVolumeMode() {
        return Integer.parseInt(get("ad_volume_mode", "0"));
    }
}
