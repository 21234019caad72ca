// Stand-in for the StartApp SDK initialisation: records that init ran, nothing else.
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppSDK {
    public static boolean initialized;

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
        initialized = true;
    }
}
