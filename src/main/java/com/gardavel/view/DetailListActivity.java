/*
 * Shows one media entry as a two-tab screen, Info and Videos, whose pages come from
 * HomePagerAdapter. onCreate builds the MediaItem from the launch extras, logs a screen view,
 * looks up whether the entry is a favorite, and wires the tabs and pager so each follows the
 * other, then tries an interstitial ad. The favorite state lives in the shared AppConfig.favorited
 * flag, which each resume refreshes and toggleFavorite flips. Ads go through the shared AdManager
 * counter and fall back from a Google interstitial to a StartApp ad.
 */
package com.gardavel.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.config.AppConfig;
import com.data.FavoritesRepository;
import com.gardavel.adapter.HomePagerAdapter;
import com.gardavel.model.MediaItem;
import com.gearsteam.cartoonshare.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.lanrotra.util.AdManager;

@SuppressLint("NewApi")
public class DetailListActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	String title = "List Info";
	private ViewPager pager;
	private HomePagerAdapter adapter;
	private ActionBar actionBar;
	/**
	 * This screen; showInterstitialAd builds its ad from this reference.
	 */
	private Activity activity;
	private String[] tabTitles = { "Info", "Videos" };
	protected MediaItem item;

	FavoritesRepository favoritesManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_detaillist);

		// Screen won't be turned off in setting
		if(AppConfig.keepScreenOn == 1){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		Bundle args = getIntent().getExtras();
		item = new MediaItem();

		// Without extras the item keeps all-null fields and no screen view is sent; the title and
		// favorite lookup below still run with those nulls.
		if (args != null){ 
			item.setId(args.getString("ID"));
			item.setName(args.getString("NAME"));
			item.setImage(args.getString("IMAGE"));			
			item.setBlock(args.getString("BLOCK"));
			item.setType(args.getString("TYPE"));
			
			// Analytics screen view
			UIApplication application = (UIApplication) getApplicationContext();
			com.google.android.gms.analytics.Tracker t = application.getTracker(UIApplication.TrackerName.APP_TRACKER);
			t.setScreenName("Screen: " + item.getName());
			t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());			
		}

		actionBar = getActionBar();		

		actionBar.setTitle(item.getName());

		favoritesManager = new FavoritesRepository(this);
		// Favorite state lives in the shared AppConfig flag; onResume reads it again for this item.
		// toggleFavorite relies on it matching the stored state.
		AppConfig.favorited = favoritesManager.checkFavorite(item.getId()); 

		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new HomePagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);

		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tab indexes follow tabTitles order, 0 for Info and 1 for Videos, and onTabSelected
		// passes that index to the pager as the page.
		for (String tab_name : tabTitles) {
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				// Swiping selects the matching tab; that tab's onTabSelected then asks the pager
				// for the page it already shows.
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// Must be set before showInterstitialAd, which builds the ad with this reference.
		activity = this;
		
		showInterstitialAd();
	}	
	
	public final MediaItem getItem(){
		return item;		
	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Another detail screen may have set the shared flag for its own item meanwhile.
		AppConfig.favorited = favoritesManager.checkFavorite(item.getId());

		// An ad is tried on resume only once the shared resumePosition has reached resumeLimit; on
		// first start onCreate has already called showInterstitialAd, so both calls bump the ad
		// counter.
		boolean showAd = AppConfig.resumePosition >= AppConfig.resumeLimit;
		if(showAd) { 
			showInterstitialAd();
		}
		startAppAd.onResume();
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction arg1) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction arg1) {
	}
	
	/**
	 * Flips the favorite without rereading storage: if the flag says not favorited, the whole item
	 * is stored, otherwise it is removed by id, and the flag is then inverted to match.
	 */
	public final void toggleFavorite() {
		
		if (!AppConfig.favorited) {
			favoritesManager.addFavorite(item);
		}
		else {
			favoritesManager.removeFavorite(item.getId());
		}

		AppConfig.favorited = !AppConfig.favorited;
	}

	private InterstitialAd interstitialAd;
	/**
	 * Created with the activity object before onCreate runs, so onPause and onResume can use it
	 * even when no ad was requested.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Counts one ad opportunity. Then, if ads are on and the counter check passes, it loads a
	 * Google interstitial when adType is "1" and no full ad is due, or goes straight to a StartApp
	 * ad.
	 */
	private void showInterstitialAd() {
		AdManager.incrementAdCounter();
		if(AppConfig.adsEnabled == 1 && AdManager.checkAndResetAdCounter()) {
			if(AppConfig.adType.equals("1") && !AdManager.shouldShowFullAd()) {				
				interstitialAd = new InterstitialAd(activity);
				interstitialAd.setAdUnitId(AppConfig.adUnitId);
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
					}
	
					@Override
					public void onAdLoaded() {
						// Shows only an ad that is actually ready; otherwise it falls back to
						// StartApp.
						if (interstitialAd != null
								&& interstitialAd.isLoaded()) {
							interstitialAd.show();
						}
						else {
							showStartAppAd();
						}
					}
				});
				interstitialAd.loadAd(adRequestBuilder.build());
			}
			else {
				showStartAppAd();
			}
		}
	}
	
	/**
	 * Loads a StartApp ad, shows it when it is received and then requests another; a failed load
	 * shows nothing.
	 */
	private void showStartAppAd() {

		startAppAd.loadAd(new AdEventListener() {

			@Override
			public void onFailedToReceiveAd(Ad arg0) {
			}

			@Override
			public void onReceiveAd(Ad arg0) {
				startAppAd.showAd();
				startAppAd.loadAd();
			}
		});
	}
}
