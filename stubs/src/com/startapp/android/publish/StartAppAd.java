// Stand-in for the StartApp full-screen ad: never loads; loadAd(listener) reports
// onFailedToReceiveAd later on the main looper. The context may be null (it is not used).
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd {
    public StartAppAd(Context context) {}

    public void loadAd(AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onFailedToReceiveAd(new Ad());
        });
    }

    public void loadAd() {}
    public void showAd() {}
    public void onPause() {}
    public void onResume() {}
}
