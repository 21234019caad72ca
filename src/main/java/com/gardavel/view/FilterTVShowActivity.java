/*
 * Lets the user pick sort, status and genres from an expandable list backed by
 * SelectionFilterAdapter. onCreate resets FilterStates. populateFilters then either builds three
 * groups from the cached AppConfig arrays or, with 10 or fewer genres, fetches the config through
 * the shared DataFetcher and rebuilds once loadCallback sees enough genres. The loading and retry
 * panels track that fetch, and the retry button starts it again. Banner and interstitial ads use
 * the same AdManager counter and Google-then-StartApp fallback as the movie filter screen.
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
import com.gardavel.adapter.FilterGroup;
import com.gardavel.adapter.SelectionFilterAdapter;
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
import com.util.FilterStates;
import com.lanrotra.util.JsonParser;
import com.lanrotra.util.UrlBuilder;

public class FilterTVShowActivity extends SherlockActivity {
       
	ExpandableListView listView;
	SelectionFilterAdapter adapter;
	/**
	 * Keys 0, 1 and 2 hold Sort, Status and Genres; append overwrites an existing key when the
	 * list is rebuilt.
	 */
	SparseArray<FilterGroup> filterGroups = new SparseArray<FilterGroup>();   
   
	AdView adView;
	RelativeLayout adsLayout, loadingLayout, retryLayout;
    Button retryButton;
    
    protected DataFetcher dataLoader;
    /**
     * An empty response, or 10 or fewer parsed genres, shows retry; otherwise the list is rebuilt
     * and the loading panel hidden.
     */
    protected StringCallback loadCallback = new StringCallback() {

		@Override
		public void onResult(String response) {

       	if(!TextUtils.isEmpty(response)) {
				JsonParser.parseConfig(response);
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
	 * Needs dataLoader, which populateFilters sets before its first call.
	 */
	protected final void loadData() {
		setLoadingVisibility(true, true);
		
       dataLoader.load(UrlBuilder.buildConfigQuery(), loadCallback);
	}
    
    public final void showResults() {
    	setLoadingVisibility(false, false);
    }

    /**
     * Retry is made visible here; the helper called with false only hides loading.
     */
    public final void showRetry() {
    	retryLayout.setVisibility(View.VISIBLE);
    	setLoadingVisibility(false, false);
    }
	
    /**
     * The else belongs to the bRetry test: (true, true) hides retry and shows loading, while
     * (false, any) hides loading only.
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
   
	/**
	 * Held so that the loaded callback set in onCreate can check and show this same ad.
	 */
	InterstitialAd interstitialAd;

/**
 * Refreshes the top banner, then builds the groups when more than 10 genres are cached, for
 * example 11. With 10, or none, it cancels any earlier load and fetches the config. Unlike the
 * movie screen, it requests no interstitial.
 */
public final void populateFilters() {

	loadTopAd();
   if(AppConfig.genres != null && AppConfig.genres.length > 10) {     
     // Create sort options and add to sparse array
     FilterGroup sortGroup = new FilterGroup("Sort");
     for(int i =0; i< AppConfig.sortOptions.length; i++){
   	  sortGroup.children.add(AppConfig.sortOptions[i]);
     }
     
     filterGroups.append(0, sortGroup);
     
     // Create Status Options and add to sparse array
     FilterGroup statusGroup = new FilterGroup("Status");
     for(int i =0; i< AppConfig.statusOptions.length; i++){
    	 statusGroup.children.add(AppConfig.statusOptions[i]);
     }
     
     filterGroups.append(1, statusGroup);   
         
     // Create Genres options and add to SparseArray
     FilterGroup genreGroup = new FilterGroup("Genres");       
     for(int i = 0; i< AppConfig.genres.length; i++){
   	  genreGroup.children.add(AppConfig.genres[i]);
     }
     
     filterGroups.append(2, genreGroup);
     
     adapter = new SelectionFilterAdapter(this, filterGroups);   	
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
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       setContentView(R.layout.frm_filtertvshows); 

       ActionBar ab = getSupportActionBar();      
       
       // Screen won't be turned off in setting
	 if(AppConfig.keepScreenOn == 1){
	       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	 }

       ab.setTitle("Filter TV Shows");
       
       ab.setHomeButtonEnabled(true);  
       
       // Runs before populateFilters, so the reset happens before the list is built.
       FilterStates.resetState();

       listView  = (ExpandableListView)findViewById(R.id.listViewFilterTV);
       adsLayout = (RelativeLayout) findViewById(R.id.rela_ads_filter_tvshow);
       loadingLayout = (RelativeLayout)findViewById(R.id.rela_loading_filter_tvshow);
       retryLayout   = (RelativeLayout)findViewById(R.id.Rela_retry_tvshow);
       retryButton   = (Button) findViewById(R.id.btretry_tvshow);
       
       retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
       });
       
       retryLayout.setVisibility(View.GONE);
       loadingLayout.setVisibility(View.GONE);
       
       populateFilters();
       
       // One interstitial attempt per create: count it, then use Google when adType is "1" and no
       // full ad is due, else StartApp; nothing is shown when ads are off or the counter check
       // fails.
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
   
    AppConfig.refreshOnResume = true;
   }
   
   @Override
   public boolean onMenuItemSelected(int featureId, MenuItem item) {

       return super.onMenuItemSelected(featureId, item);
   }
	
     @Override
	    public boolean onOptionsItemSelected(MenuItem item) {

		   boolean valueToReturn = true;

           // Home acts as back and reports the item handled.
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
	 * Rebuilds the top banner before the configuration change reaches the superclass.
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
	 * Shows no banner when ads are off. adType "1" gets a wrapping Google banner, replaced by the
	 * StartApp banner if it fails to load; other types get StartApp directly.
	 */
	private void loadTopAd() {

		if(AppConfig.adsEnabled ==1) {
		
			if(AppConfig.adType.equals("1")) {
				// Clearing first keeps a single banner when populateFilters runs again after a
				// fetch or on a configuration change.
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
	 * Swaps the container's content for a StartApp banner centred at the bottom, with the height
	 * fixed to AppConfig.bannerHeight.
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
	
	/**
	 * Created with the activity object before onCreate, so onPause and onResume can always call
	 * it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	
	/**
	 * Shows a StartApp ad when one is received and immediately requests another; a failed load
	 * shows nothing.
	 */
	final void loadStartAppAd() {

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
