/*
 * Shows the app version while configuration is requested through DataFetcher. When the callback
 * arrives, a non-empty result is parsed into the configuration and MainActivity replaces the
 * splash. onCreate also stores layout sizes in AppConfig computed from the screen width, column
 * count and density.
 */
package com.gardavel.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.config.AppConfig;
import com.lanrotra.net.DataFetcher;
import com.lanrotra.net.StringCallback;
import com.gearsteam.cartoonshare.R;
import com.lanrotra.util.AppUtils;
import com.lanrotra.util.JsonParser;
import com.lanrotra.util.UrlBuilder;

public class Splash extends SherlockActivity {
    private static int splashDelayMillis = 3000;
    TextView versionText;
    protected DataFetcher dataLoader;
    /**
     * Moving on to MainActivity does not depend on the result: a null or empty string only skips
     * parsing.
     */
    protected StringCallback configCallback = new StringCallback() {
        @Override
        public final void onResult(String s) {
            if (!TextUtils.isEmpty(s))
                JsonParser.parseConfig(s);
            Intent intent = new Intent(Splash.this, MainActivity.class);
            Splash.this.startActivity(intent);
            Splash.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // keepScreenOn comes from preferences read in UIApplication, with 1 as the default; 1 keeps
        // the screen on.
        if (AppConfig.keepScreenOn == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        versionText = (TextView) findViewById(R.id.txtversion);
        versionText.setText("Version " + AppConfig.versionName);

        dataLoader = DataFetcher.getInstance();
        dataLoader.load(UrlBuilder.buildConfigQuery(), configCallback);


        Configuration config = getResources().getConfiguration();


        DisplayMetrics  metric = getResources().getDisplayMetrics();
        int width = metric.widthPixels;

        // Integer arithmetic runs left to right: a width of 1080 with 3 columns gives 1080 / 3 =
        // 360, times 3 = 1080, divided by 2 = 540, minus 10 = 530.
        AppConfig.categoryIconHeight = width / AppUtils.getCategoryColumns(config, this) * 3 / 2 - 10;

        AppConfig.itemSize = 200;

        // Converts 50 dp to pixels with rounding: at density 2.0 this is (int) 100.5 = 100, and at
        // 1.5 it is (int) 75.5 = 75.
        AppConfig.bannerHeight = (int) (50
                * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);

    }
}
