// Stand-in for Google Mobile Ads, which no registry here serves: a plain ad service in which every
// load is filled and a show reports that the ad was shown, then dismissed.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public final String adUnitId;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public abstract static class AppOpenAdLoadCallback {
        public abstract void onAppOpenAdLoaded(AppOpenAd ad);

        public abstract void onAppOpenAdFailedToLoad(LoadAdError error);
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            callback.onAppOpenAdFailedToLoad(new LoadAdError("no ad unit id"));
        } else {
            // Calls back before load returns; real loads are asynchronous.
            callback.onAppOpenAdLoaded(new AppOpenAd(adUnitId));
        }
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
        // Dismissed at once, unlike a real ad, which waits for the user.
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
