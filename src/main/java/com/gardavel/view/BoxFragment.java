/*
 * Shows a grid of box entries fetched in a single request, and opens FrmCatalogInBox for the entry
 * that is tapped. onCreateView binds the views and builds the adapter over an empty list. It then
 * takes the shared DataFetcher instance, sets up the banner and possibly an interstitial, and
 * calls loadData. The response comes back through responseListener, which parses it with
 * JsonParser.parseBoxes and either appends the entries to the adapter or shows the retry layout.
 * updateProgressViews is the one place that switches the large spinner, the loading text, the
 * small spinner and the retry layout. Ads depend on AppConfig: adsEnabled must be 1, and adType
 * "1" chooses a Google AdView with a startapp Banner as fallback.
 */
package com.gardavel.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.config.AppConfig;
import com.gardavel.adapter.BoxAdapter;
import com.gardavel.model.Stream;
import com.lanrotra.net.DataFetcher;
import com.lanrotra.net.StringCallback;
import com.lanrotra.util.AdManager;
import com.lanrotra.util.AppUtils;
import com.lanrotra.util.JsonParser;
import com.lanrotra.util.UrlBuilder;
import com.gearsteam.cartoonshare.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Grid of the boxes from a single box query, with no paging.
 */
public final class BoxFragment extends SherlockFragment {
	
    ProgressBar smallProgressBar;
	ProgressBar progressBar;
    RelativeLayout retryLayout;
    TextView emptyText;
	TextView loadingText;
	RelativeLayout adsLayout;
	Button retryButton;
	
    GridView gridView;
    protected DataFetcher dataLoader;
   /**
    * Reassigned to each parsed list in responseListener; new entries reach the grid through
    * adapter.addItems, not through this field.
    */
   ArrayList<Stream> items = null;
   BoxAdapter adapter;
    String tag = "TAB BOX";

    AdView adView;
    InterstitialAd interstitialAd;

    /**
     * DataFetcher calls this with the raw response text. A null or empty string and a parse that
     * returns null both end in showRetry, whose button calls loadData again. On success the
     * entries are appended to what the adapter already holds; they do not replace it.
     */
    protected StringCallback responseListener = new StringCallback() {
        @Override
        public void onResult(String response) {
			// TextUtils.isEmpty is true for both null and "", so neither value reaches the parser.
			if(!TextUtils.isEmpty(response)) {
				
				items = JsonParser.parseBoxes(response);
								
				 if (items != null){
					
					 adapter.addItems(items);
					 showItems();
				} else
				{
					showRetry();
				}	
			}
			else{
		    
				showRetry();
			}
        }
    };

	/**
	 * Hides the retry layout and shows the full-size spinner with its text, then requests the box
	 * query. The views are hidden again only when responseListener calls showItems or showRetry.
	 * Both onCreateView and the retry button call this.
	 */
	protected final void loadData() {
		
		updateProgressViews(true, true);
				this.dataLoader.load(UrlBuilder.buildBoxQuery(), this.responseListener);
			
	}

    @Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_movies, container, false);
		
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar_cata);
		smallProgressBar = (ProgressBar) view.findViewById(R.id.small_progressBar);
		loadingText = (TextView)view.findViewById(R.id.txtloading);
		emptyText = (TextView)view.findViewById(R.id.txtIsEmpty);
		
		gridView = (GridView) view.findViewById(R.id.grid_category);
		
		adsLayout = (RelativeLayout)view.findViewById(R.id.rela_ads);
		
		retryLayout = (RelativeLayout) view.findViewById(R.id.Rela_retry_film);
		
        retryButton = (Button) view.findViewById(R.id.btretry_film);
        // The retry button repeats the same single query; there are no pages to reset.
        retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				loadData();
			}
        	
        });
     
        	
        // The adapter starts empty and fills only when a response arrives.
        items = new ArrayList<Stream>();
        adapter = new BoxAdapter(getActivity(), items);
        gridView.setAdapter(adapter);
		
        Configuration currentConfig = getResources().getConfiguration();
        // The column count comes from the current configuration; onConfigurationChanged recomputes
        // it with the new one.
        gridView.setNumColumns(AppUtils.getBoxColumns(currentConfig, getActivity()));
                	
        AdapterView.OnItemClickListener itemCLickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				
				// The tapped position selects the adapter entry whose id, name and image are
				// passed as the ID, NAME and IMAGE extras.
				Stream gridItem = adapter.getEntry(position);
				
				Intent intent = new Intent(getActivity(), FrmCatalogInBox.class);
				intent.putExtra("ID", gridItem.getId());
				intent.putExtra("NAME", gridItem.getName());
				intent.putExtra("IMAGE", gridItem.getImage());
				getSherlockActivity().startActivity(intent);
			
			}
        	 
		};
      
		gridView.setOnItemClickListener(itemCLickListener);
        
		// On the first onCreateView this is null. When the view is recreated, the previous
		// fetcher's pending load is cancelled before the shared instance is taken again.
		if (this.dataLoader != null) {
			this.dataLoader.cancelLoad();
		}
		
		this.dataLoader = DataFetcher.getInstance();
		
		setupAds();
		
		
		// The counter is incremented on each view creation, before the gate below reads it through
		// checkAndResetAdCounter.
		AdManager.incrementAdCounter();
		
		// The && chain short-circuits, so checkAndResetAdCounter is evaluated only when adsEnabled is
		// 1. The adType tests are the same gate the other fragments express as an early
		// return.
		if( AppConfig.adsEnabled==1 && AdManager.checkAndResetAdCounter()
				&& AppConfig.adType.equals("1") && !AdManager.shouldShowFullAd())
		{
			interstitialAd = new InterstitialAd(getActivity());
			interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					// The interstitial is shown as soon as it finishes loading, not at a later
					// point chosen by the user's navigation.
					if (interstitialAd == null) return;
					if (interstitialAd.isLoaded()) {
						
						interstitialAd.show();
					}
				}
				
				@Override
				public void onAdClosed() {
				}
			});
			interstitialAd.loadAd(adRequest);
		}
        // Runs whether or not the interstitial was requested, so the options menu and the first
        // load are always set up here.
        setHasOptionsMenu(true);
        
        // Clears any spinner state before loadData shows the full-size one.
        updateProgressViews(false, false);
		loadData();
		
		
		return view;
	}
	
	@Override
	  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	     
	    // The shared activity_main menu is inflated, and its movies, TV show, favourite, sort and
	    // filter items are hidden, so search stays available for the handler below.
	    inflater.inflate(R.menu.activity_main, menu);
	    
	    if (menu != null) {
			menu.findItem(R.id.menu_movies).setVisible(false);
			menu.findItem(R.id.menu_tvshow).setVisible(false);
			menu.findItem(R.id.menu_fav).setVisible(false);
			menu.findItem(R.id.menu_sort).setVisible(false);
			menu.findItem(R.id.menu_filter).setVisible(false);
		}
	    
	    super.onCreateOptionsMenu(menu, inflater);
	  }
	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	   
	    switch (item.getItemId()) {
		    // Home is consumed with no action; falling out of the switch returns true.
		    case android.R.id.home:
		    	
		        break;
		 
		    case R.id.menu_search:
			    	
					Intent intent = new Intent(getActivity(), FrmSearch.class);
					startActivity(intent);
					
		     	break;
		   	
		    default:
			    return super.onOptionsItemSelected(item);
	    }
	    return true;
	  }
	
	/**
	 * Only the progress views need changing, because the grid already shows the entries through
	 * the adapter.
	 */
	public final void showItems() {
		updateProgressViews(false, false);
	}
	public final void showRetry() {
		retryLayout.setVisibility(View.VISIBLE);
		updateProgressViews(false, false);
	}
	/**
	 * When loading is true, the retry layout is hidden and either the big spinner with its text
	 * (showProgress true) or the small spinner is shown. For example, (true, false) shows only the
	 * small spinner. When loading is false, all three progress views are hidden but the retry
	 * layout is left as it is, which is why showRetry sets it visible itself.
	 */
	private void updateProgressViews(boolean loading, boolean showProgress) {
		if(loading) {
			retryLayout.setVisibility(View.GONE);
			if(showProgress) {
				progressBar.setVisibility(View.VISIBLE);
				loadingText.setVisibility(View.VISIBLE);
			} else {
				smallProgressBar.setVisibility(View.VISIBLE);
			}
		} else {
			progressBar.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			smallProgressBar.setVisibility(View.GONE);
		}
	}  
	
	@Override
	  public void onConfigurationChanged(Configuration newConfig) {
		
        gridView.setNumColumns(AppUtils.getBoxColumns(newConfig, getActivity()));
		  AppConfig.configValue = 200;
		  
	    // The banner is rebuilt after rotation. setupAds clears the layout first, so banners do
	    // not stack up.
	    setupAds();
	    super.onConfigurationChanged(newConfig);
	    
	  }
	
	/**
	 * With adsEnabled 1 and adType "1", the layout gets an AdView at wrap_content height, and a
	 * failed load switches to showBanner. Any other adType goes straight to showBanner. When
	 * adsEnabled is not 1, the layout is left untouched.
	 */
	private void setupAds()
	{
		if (AppConfig.adsEnabled == 1) {
			
			if (AppConfig.adType.equals("1")) {
				

				// Removing the old children keeps a single banner when this runs again from
				// onConfigurationChanged.
				if( adsLayout.getChildCount() > 0 ) {
					adsLayout.removeAllViews();	
				}
				
				adsLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				
				adsLayout.setVisibility(View.VISIBLE);
				adView =  AdManager.createBanner(getActivity());
				adsLayout.addView(adView);
				adView.setAdListener(new AdListener() {
				    @Override
				    public void onAdLoaded() {
					
				    }
				    @Override
				    public void onAdFailedToLoad(int errorCode) {
				    	// A failed AdView is replaced, because showBanner clears the layout before
				    	// adding its own banner.
				    	showBanner();
				    }
				});	
				
			}
			else
			{
				showBanner();
			}
			
		}
	}
	/**
	 * Clears the layout, fixes its height to AppConfig.bannerHeight instead of wrap_content, and
	 * adds a startapp Banner centred horizontally at the bottom.
	 */
	protected final void showBanner() {
		if( adsLayout.getChildCount() > 0 ) {
			adsLayout.removeAllViews();	
		}
		adsLayout.setVisibility(View.VISIBLE);
		adsLayout.getLayoutParams().height=AppConfig.bannerHeight;
		
		com.startapp.android.publish.banner.Banner startAppBanner = 
		        new com.startapp.android.publish.banner.Banner(getActivity());
		RelativeLayout.LayoutParams bannerParameters =             
		        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
		                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);                    
		adsLayout.addView(startAppBanner, bannerParameters);
		
	}
}
