// Stand-in for Google Mobile Ads, which no registry here serves: an ad request.
package com.google.android.gms.ads;

public class AdRequest {
}
