// Stand-in for the Google Mobile Ads SDK: the ad event callbacks (all empty).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdClosed() {}
}
