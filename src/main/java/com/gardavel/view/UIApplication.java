/*
 * Runs once per process before any activity starts. It loads saved settings into AppConfig and
 * fills AppConfig with device, version, package and signature details and a hashed device
 * identifier. It then decodes three stored values with AppConfig.decodeKey, configures the shared
 * ImageLoader and generates AppSession keys. getTracker lazily creates and caches one analytics
 * Tracker per TrackerName.
 */
package com.gardavel.view;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.config.ApiConstants;
import com.config.AppConfig;
import com.gearsteam.cartoonshare.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lanrotra.util.AppSession;
import com.lanrotra.util.AppUtils;
import com.util.Decoder;

import java.util.HashMap;

public class UIApplication extends Application {

    public enum TrackerName{
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
        super.onCreate();

        // All three settings come from the private "setting" file; on first run the defaults
        // apply: blockId 0, keepScreenOn 1, savedPid "-1".
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        AppConfig.blockId = prefs.getInt("key_kidsmode", 0);
        AppConfig.keepScreenOn = prefs.getInt("key_screenmode", 1);
        AppConfig.savedPid = prefs.getString("key_pid", "-1");

        Context context = getApplicationContext();
        AppConfig.deviceName = AppUtils.getDeviceInfo();
        AppConfig.versionCode = AppUtils.getEncodedVersionCode(context);
        AppConfig.versionName = AppUtils.getEncodedVersionName(context);
        AppConfig.packageNameHash = AppUtils.getPackageNameMd5(context);


        // The identifier comes from telephony when that service exists and returns a non-empty
        // value, otherwise from the secure ANDROID_ID, and it passes through AppUtils.md5 before
        // being stored.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm != null ? tm.getDeviceId() : null;
        if (imei == null || imei.length() == 0) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        AppConfig.deviceId = AppUtils.md5(imei);
        AppConfig.signatureHash = AppUtils.getSignatureHash(context);
        // Without a telephony service the country stays empty.
        AppConfig.countryIso = tm != null ? tm.getNetworkCountryIso() : ""; //Get 2 letter country ISO


        // deobfuscate the stored values
        ApiConstants.securedBase = Decoder.decode(ApiConstants.securedBase, AppConfig.decodeKey);
        // Each static field is overwritten with its decoded result, so later readers see only the
        // decoded values.
        AppConfig.securedPrimary  = Decoder.decode(AppConfig.securedPrimary, AppConfig.decodeKey);
        AppConfig.securedSecondary  = Decoder.decode(AppConfig.securedSecondary, AppConfig.decodeKey);

        // image loader setup
        ImageLoaderConfiguration config = new
                ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();

        // The loader runs background threads at NORM_PRIORITY - 2, which is 3, and keeps a 2 MB
        // memory cache holding one size per image. Disk files are named by an MD5 of the image URI
        // in a 50 MB cache, and tasks run in FIFO order. init must precede any ImageLoader display
        // call.
        ImageLoader.getInstance().init(config);
        AppSession.generateKeys();


    }


    /**
     * synchronized so concurrent callers cannot build two trackers for one name; the first call
     * creates it and later calls return the cached instance. APP_TRACKER uses a tracking id
     * string, GLOBAL_TRACKER loads an XML resource, and any other name falls through to the
     * ecommerce resource.
     */
    public final synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER)
                t = analytics.newTracker("UA-XXXXXXXX-X");
            else if (trackerId == TrackerName.GLOBAL_TRACKER)
                t = analytics.newTracker(R.xml.global_tracker);
            else
                 t = analytics.newTracker(R.xml.ecommerce_tracker);

            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }
}
