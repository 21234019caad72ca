/*
 * Counts ad events in shared static AppConfig fields and builds banner views. Every numAdsFull
 * calls to incrementAdCounter become one counted full ad through checkAndResetAdCounter.
 * shouldShowFullAd compares that count with totalAdsFull, and JsonParser.parseConfig sets both
 * limits.
 */
package com.lanrotra.util;

import android.app.Activity;

import com.config.AppConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class AdManager {
    /**
     * Creates and returns a smart banner AdView that has already started loading an ad.
     *
     * @param activity the current Activity
     * @return a ready-to-use AdView
     */
    public static AdView createBanner(Activity activity) {
        AdView banner = new AdView(activity);
        banner.setAdUnitId(AppConfig.adUnitId);
        banner.setAdSize(AdSize.SMART_BANNER);
        // The unit id and size are set first because the SDK won't load without them. Loading runs
        // asynchronously, so the caller still has to add the returned view to a layout.
        banner.loadAd(new AdRequest.Builder().build());
        return banner;
    }

    /** Increments the ad counter */
    public static void incrementAdCounter() {
        AppConfig.adCounter++;
    }

    /**
     * Compares how many full ads have been counted with the configured total.
     *
     * @return true if more full ads have been counted than the configured total
     */
    public static boolean shouldShowFullAd() {
        return AppConfig.fullAdsShown > AppConfig.totalAdsFull;
    }

    /**
     * Resets the ad counter when the frequency threshold is reached,
     * and increments the full-ads counter.
     *
     * @return true if reset occurred (threshold reached)
     */
    public static boolean checkAndResetAdCounter() {
        // With numAdsFull = 3 the counter goes 1, 2, 3, and the third check returns true, sets it
        // back to 0 and raises fullAdsShown by one. A limit of 0 or less makes every check true.
        if (AppConfig.adCounter >= AppConfig.numAdsFull) {
            AppConfig.adCounter = 0;
            AppConfig.fullAdsShown++;
            return true;
        }
        return false;
    }
}
