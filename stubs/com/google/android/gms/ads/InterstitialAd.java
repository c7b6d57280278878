// Stand-in for Google Mobile Ads' InterstitialAd: loads always fail with NO_FILL, so it never shows.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {}

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest request) { AdRequest.noFill(adListener); }

    public boolean isLoaded() { return false; }

    // Like the SDK, showing an ad that has not loaded does nothing.
    public void show() {}
}
