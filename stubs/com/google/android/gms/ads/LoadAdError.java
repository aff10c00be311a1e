// Stand-in for Google Mobile Ads, which no registry here serves: a failed load's error.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
