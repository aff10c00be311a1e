// Stand-in for Google Mobile Ads, which no registry here serves: keeps the app's ad volume.
package com.google.android.gms.ads;

public class MobileAds {
    public static volatile float appVolume = 1.0f;
    public static volatile boolean appMuted;

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }
}
