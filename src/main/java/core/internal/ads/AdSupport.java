/*
 * Ad state shared by the ad code: the settings that RemoteSettings publishes, whether ads may show
 * given the premium state, and a switch that mutes ads.
 */
package core.internal.ads;

import com.google.android.gms.ads.MobileAds;

import java.util.Properties;

import core.internal.util.Logger;

import premium.PremiumState;

/**
 * The ad settings and switches shared by the ad code.
 */
public final class AdSupport {
    /**
     * The ad settings, null until RemoteSettings has loaded them.
     */
    public static volatile Properties config;

    /**
     * Ads are off for a premium user.
     */
    public static boolean areAdsEnabled() {
        return !PremiumState.isPremium();
    }

    public static void muteAds() {
        // Catches Throwable, not only exceptions, and logs it as an error, so a failed mute never
        // reaches the caller.
        try {
            MobileAds.setAppMuted(true);
        } catch (Throwable e) {
            Logger.logException(e, true);
        }
    }
}
