// Stand-in for the Google Analytics tracker: keeps every hit sent (with the current screen name
// as "&cd") in `hits` and logs it; nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public static final String TAG = "AnalyticsStub";
    public final String trackingId;
    public final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) { this.trackingId = trackingId; }

    public void setScreenName(String name) { screenName = name; }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey("&cd")) hit.put("&cd", screenName);
        hits.add(hit);
        Log.i(TAG, trackingId + " " + hit);
    }
}
