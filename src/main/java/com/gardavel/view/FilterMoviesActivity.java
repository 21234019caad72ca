/*
 * Lets the user pick a sort order and genres from an expandable list built from the shared
 * AppConfig option arrays. When more than 10 genres are cached, populateFilters builds the list.
 * Otherwise it fetches and parses the config through the shared DataFetcher, and loadCallback
 * either calls populateFilters again once genres arrive or shows the retry panel. A top banner
 * prefers a Google banner and falls back to a StartApp one, and interstitials go through the
 * shared AdManager counter.
 */
package com.gardavel.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.config.AppConfig;
import com.lanrotra.net.DataFetcher;
import com.lanrotra.net.StringCallback;
import com.gardavel.adapter.FilterAdapter;
import com.gardavel.adapter.FilterGroup;
import com.gearsteam.cartoonshare.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.lanrotra.util.AdManager;
import com.lanrotra.util.JsonParser;
import com.lanrotra.util.UrlBuilder;

public class FilterMoviesActivity extends SherlockActivity {
       
	ExpandableListView listView;
	FilterAdapter adapter;
	/**
	 * Keyed by group position, with 0 for Sort and 1 for Genres; append replaces an existing key,
	 * so a second populateFilters overwrites the groups rather than adding more.
	 */
	SparseArray<FilterGroup> filterGroups = new SparseArray<FilterGroup>();	
   
	String title = "FILTER MOVIE";
   
	AdView adView;
	RelativeLayout adsLayout, loadingLayout, retryLayout;
    Button retryButton;
     
    protected DataFetcher dataLoader;
    /**
     * Runs when the config request finishes. An empty response, or a parse that leaves 10 or fewer
     * genres, ends in the retry panel; 11 or more rebuild the list and hide loading.
     */
    protected StringCallback loadCallback = new StringCallback() {

		@Override
		public void onResult(String response) {

        	if(!TextUtils.isEmpty(response)) {
				JsonParser.parseConfig(response);
				// The same test guards populateFilters, so after parsing it takes its build branch
				// and does not start another fetch.
				if(AppConfig.genres != null && AppConfig.genres.length > 10) {
					populateFilters();
					showResults();
				} else {
					showRetry();
				}
			} else {
				showRetry();
			}
		}
	};

	/**
	 * Needs dataLoader, which populateFilters sets before its first call; the retry button only
	 * appears after such a load.
	 */
	protected final void loadData() {
		setLoadingVisibility(true, true);
		
        dataLoader.load(UrlBuilder.buildConfigQuery(), loadCallback);
	}
    
    public final void showResults() {
    	setLoadingVisibility(false, false);
    }

    /**
     * Retry is made visible first; the helper called with false hides only the loading panel and
     * leaves retry showing.
     */
    public final void showRetry() {
    	retryLayout.setVisibility(View.VISIBLE);
    	setLoadingVisibility(false, false);
    }
	
    /**
     * The else pairs with the bRetry test despite the indentation: (true, true) hides retry and
     * shows loading, while (false, any) only hides loading.
     */
    private void setLoadingVisibility(boolean bRetry, boolean bLoading){
	  if(bRetry) {
		retryLayout.setVisibility(View.GONE);
	    if(bLoading)
		  loadingLayout.setVisibility(View.VISIBLE);
	    } else {
	      loadingLayout.setVisibility(View.GONE);
	   }
	}
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       setContentView(R.layout.frm_filtermovies); 

       ActionBar ab = getSupportActionBar();
       
       // Screen won't be turned off in setting
	 if(AppConfig.keepScreenOn == 1){
	       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	 }

       ab.setTitle("Filter Movies");
       ab.setHomeButtonEnabled(true);
       
       listView  = (ExpandableListView)findViewById(R.id.listViewFilterMovie);
       adsLayout = (RelativeLayout) findViewById(R.id.rela_ads_filter_movies);
       loadingLayout = (RelativeLayout)findViewById(R.id.rela_loading_filter_movie);
       retryLayout   = (RelativeLayout)findViewById(R.id.Rela_retry_film);
       retryButton   = (Button) findViewById(R.id.btretry_film);
       
       retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
       });
       
       retryLayout.setVisibility(View.GONE);
       loadingLayout.setVisibility(View.GONE);
       
       // When genres are already cached, this call also runs loadInterstitial, so together with
       // the next line the ad counter is bumped twice on create.
       populateFilters();
       loadInterstitial();
   
       AppConfig.refreshOnResume = true;
   }

/**
 * Refreshes the top banner first. It then builds the two groups from AppConfig, or, when genres
 * are missing or number 10 or fewer, cancels any earlier load and starts a new fetch.
 */
protected final void populateFilters() {
	
	loadTopAd();
    if(AppConfig.genres != null && AppConfig.genres.length > 10) {
    	loadInterstitial();
    	
      // Create sort options and add to sparse array
      FilterGroup sortGroup = new FilterGroup("Sort");
      for(int i =0; i< AppConfig.sortOptions.length; i++){
    	  sortGroup.children.add(AppConfig.sortOptions[i]);
      }
      
      filterGroups.append(0, sortGroup);
         
      // Create Genres options and add to SparseArray
      FilterGroup genreGroup = new FilterGroup("Genres");       
      for(int i = 0; i< AppConfig.genres.length; i++){
    	  genreGroup.children.add(AppConfig.genres[i]);
      }
      
      filterGroups.append(1, genreGroup);
      
      adapter = new FilterAdapter(this, filterGroups);   	
      listView.setAdapter(adapter);
     
    } else {
    	if(dataLoader != null) {
    		dataLoader.cancelLoad();
    	}
    	dataLoader = DataFetcher.getInstance();
    	loadData();
    } 
   }
  
   @Override
   public boolean onMenuItemSelected(int featureId, MenuItem item) {

       return super.onMenuItemSelected(featureId, item);
   }
	
     @Override
	    public boolean onOptionsItemSelected(MenuItem item) {

		   boolean valueToReturn = true;

           // Home in the action bar acts as back and reports the item handled; other items go to
           // the superclass.
           switch (item.getItemId()) {
		           case android.R.id.home:
		               onBackPressed();
		               break;
		           default:
		               valueToReturn = super.onOptionsItemSelected(item);
		               break;
	 }
         return valueToReturn;
   }

	/**
	 * Rebuilds the top banner for the new configuration before passing the change to the
	 * superclass.
	 */
	@Override    
	public void onConfigurationChanged(Configuration newConfig) 
    {
		loadTopAd();
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
		// A pending config load is cancelled on pause, before the screen below resumes: the loader
		// is shared, so a cancel on stop would hit that screen's new load. Retry starts it again.
		if(dataLoader != null) {
			dataLoader.cancelLoad();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		startAppAd.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

	/**
	 * Does nothing when ads are off. For adType "1" it lets the container wrap a new Google banner
	 * and swaps in the StartApp banner if that one fails to load; any other type gets the StartApp
	 * banner directly.
	 */
	private void loadTopAd() {

		if(AppConfig.adsEnabled ==1) {
		
			if(AppConfig.adType.equals("1")) {
				// Clearing first keeps a single banner when this runs again from a rebuilt list or
				// a configuration change.
				if(adsLayout.getChildCount() > 0)
					adsLayout.removeAllViews();
				
				adsLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				
				adsLayout.setVisibility(View.VISIBLE);
							
				adView = AdManager.createBanner(this);
				adsLayout.addView(adView);
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						showBanner();
					}
					
					@Override
					public void onAdLoaded() {
							
					}
				});
				
				
			}
			else {
				showBanner();
			}
		}
	}
	
	/**
	 * Replaces the container's content with a StartApp banner centred at the bottom, with the
	 * container height fixed to AppConfig.bannerHeight.
	 */
	protected final void showBanner() {
		if(adsLayout.getChildCount() > 0)
			adsLayout.removeAllViews();
			
		adsLayout.setVisibility(View.VISIBLE);
		
		adsLayout.getLayoutParams().height = AppConfig.bannerHeight;
		
		Banner startAppBanner = new Banner(this);
		RelativeLayout.LayoutParams bannerParameters = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adsLayout.addView(startAppBanner, bannerParameters);
	}
	
	private InterstitialAd interstitialAd;

	/**
	 * Counts one ad opportunity, then loads a Google interstitial when adType is "1" and no full
	 * ad is due, or StartApp otherwise; nothing is shown when ads are off or the counter check
	 * fails.
	 */
	private void loadInterstitial() {

		AdManager.incrementAdCounter();
		if(AppConfig.adsEnabled ==1 && AdManager.checkAndResetAdCounter()) {						
			if(AppConfig.adType.equals("1") && !AdManager.shouldShowFullAd()) {							
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(AppConfig.adUnitId);
					AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
						}

						@Override
					public void onAdLoaded() {
						// An ad that reports loaded but is not ready falls back to StartApp.
						if (interstitialAd != null
								&& interstitialAd.isLoaded()) {
							interstitialAd.show();
						} else {
							loadStartAppAd();
						}
					}
				});
					interstitialAd.loadAd(adRequestBuilder.build());
			} else {
				loadStartAppAd();
			}
		}
	}
	
	/**
	 * Shows a StartApp ad once it is received and then requests the next one; a failed load shows
	 * nothing.
	 */
	private void loadStartAppAd() {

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

	/**
	 * Created with the activity object before onCreate, so the lifecycle calls never find it null.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
}
