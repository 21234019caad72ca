/*
 * Provides a paged grid of media categories, and opens DetailListActivity with the tapped item's
 * id, name, image, block and type. retryLoad, onLoadMore, onRefresh and onPrepareLoad are empty
 * hooks here, so any request happens only in code that overrides them and hands the result to
 * responseListener. responseListener parses the response with JsonParser.parseCategories(response,
 * 1), appends it through addCategories, and may then show an update or message dialog. Paging
 * state lives in the static AppConfig fields currentPage, pageOffset and maxPage. The scroll
 * listener moves currentPage forward, and resetPaging sets all three back.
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
import com.config.AppConfig;
import com.gardavel.adapter.CategoryAdapter;
import com.gardavel.model.MediaItem;
import com.lanrotra.net.DataFetcher;
import com.lanrotra.net.StringCallback;
import com.lanrotra.util.AdManager;
import com.lanrotra.util.AppUtils;
import com.lanrotra.util.DialogUtils;
import com.lanrotra.util.JsonParser;
import com.gearsteam.cartoonshare.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;

public class MovieListFragment extends SherlockFragment {
    ProgressBar smallProgressBar;
	ProgressBar progressBar;
    RelativeLayout retryLayout;
    TextView emptyText;
	TextView loadingText;
	RelativeLayout adsLayout;
	Button retryButton;
    GridView gridView;
    protected DataFetcher dataLoader;
   
    ArrayList<MediaItem> movies;
    CategoryAdapter adapter;
    
    JSONArray jsonArray = null;
    String tag = "TAG FRM BASE";

    AdView adView;
    InterstitialAd interstitialAd;
    
    
	/**
	 * Set to true after every response, whatever its outcome.
	 */
	boolean loaded = true;
    /**
     * Receives the raw response. A null or empty string, or a parse that returns null, leads to
     * showRetry, which also clears the grid and resets paging. A successful parse appends the
     * categories and hides the progress views.
     */
    protected StringCallback responseListener = new StringCallback() {
        @Override
        public void onResult(String response) {
        	
			if(!TextUtils.isEmpty(response)) {
				
				movies = JsonParser.parseCategories(response, 1);
				
				 if (movies != null){
					adapter.addCategories(movies); 
					hideProgress();
					
						// The update dialog comes first: while updateFlag is "1" and updateShown
						// is false, the message dialog is not considered for that response.
						if(AppConfig.updateFlag!=null && AppConfig.updateFlag.equals("1") && !AppConfig.updateShown)
				        {
							DialogUtils.showUpdateDialog(getActivity());
				        }
				        else
						if (!AppConfig.messageShown && AppConfig.pid!=null && !AppConfig.savedPid.equals(AppConfig.pid))
				        {
							DialogUtils.showMessageDialog(getActivity());
							AppConfig.savedPid = AppConfig.pid;
							AppConfig.messageShown = true;
				        	
				        }
				        
				}else{
					showRetry();
				}				         
			}
			else
			{
				showRetry();
			}
			loaded = true;
        }
    };
	
    public MovieListFragment() {
    
    }

	/**
	 * Empty hook; nothing in this class calls it.
	 */
	protected void onPrepareLoad() {
		
	}
    
    public final void hideProgress() {
		updateProgressViews(false, false);
	}
    
    /**
     * resetPaging empties the adapter and sets the paging fields back, so a later retry starts
     * from page 1.
     */
    public final void showRetry() {
		resetPaging();
		retryLayout.setVisibility(View.VISIBLE);
		updateProgressViews(false, false);
	}
	
	/**
	 * When loading is true, the retry layout is hidden and either the large spinner with its text
	 * or the small spinner is shown. When loading is false, all three progress views are hidden
	 * and the retry layout is left as it is.
	 */
	public final void updateProgressViews(boolean loading, boolean showProgress) {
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
    
    /**
     * Empty here. The retry button and onCreateView call it, so without an override no data is
     * requested and the grid stays empty.
     */
    protected void retryLoad() {
		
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
        retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				retryLoad();
			}
        	
        });
        movies = new ArrayList<MediaItem>();
        adapter = new CategoryAdapter(getActivity(), movies);
        gridView.setAdapter(adapter);
		
        Configuration currentConfig = getResources().getConfiguration();
        gridView.setNumColumns(AppUtils.getCategoryColumns(currentConfig, getActivity()));
        
	
        // Paging is driven by scrolling instead of a button.
        gridView.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void loadNextPage(int nextPage) {
				
				// Pages load up to maxPage, the last one included. After resetPaging, maxPage is
				// 0, so scrolling loads nothing until it is raised again.
				if (nextPage <= AppConfig.maxPage)
				{
					
					// currentPage is incremented before onLoadMore, so the hook reads the page it
					// should fetch. For example, with maxPage 3, nextPage 3 loads and nextPage 4
					// does not.
					AppConfig.currentPage++;
					onLoadMore();
				}
					
			}
        });	
        
       
        AdapterView.OnItemClickListener itemCLickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				
				
				// The tapped category's fields go out as the ID, NAME, IMAGE, BLOCK and TYPE
				// extras.
				MediaItem gridItem = adapter.getCategory(position);
				
				Intent intent = new Intent(getActivity(), DetailListActivity.class);
				intent.putExtra("ID", gridItem.getId());
				intent.putExtra("NAME", gridItem.getName());
				intent.putExtra("IMAGE", gridItem.getImage());
				intent.putExtra("BLOCK", gridItem.getBlock());
				intent.putExtra("TYPE", gridItem.getType());
				getSherlockActivity().startActivity(intent);
			
			}
        	 
		};
      
		gridView.setOnItemClickListener(itemCLickListener);
        setHasOptionsMenu(true);
        
        updateProgressViews(false, false);

		// Cancels a pending load from an earlier view before taking the shared fetcher again.
		if (this.dataLoader != null) {
			this.dataLoader.cancelLoad();
		}
		
		this.dataLoader = DataFetcher.getInstance();
		// retryLoad also serves as the first load; dataLoader is assigned just before, so an
		// override can use it.
		retryLoad();
				
		setupAds();
		
		// The counter is incremented each time the view is created, before the gate reads it.
		AdManager.incrementAdCounter();
		
		if( AppConfig.adsEnabled==1 && AdManager.checkAndResetAdCounter())
		{
			// The interstitial is built only when adType is "1" and shouldShowFullAd is false.
			// Otherwise the view is returned, with everything above already set up.
			if (!AppConfig.adType.equals("1") || AdManager.shouldShowFullAd())
				return view;
			
			interstitialAd = new InterstitialAd(getActivity());
			interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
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
		
		return view;
	}
	@Override
	public void onDestroy() {
		// Relies on onCreateView having set dataLoader; no pending load continues after the
		// fragment is destroyed.
		dataLoader.cancelLoad();
		super.onDestroy();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onResume() {
		
		super.onResume();
		
		// The flag is consumed once: onRefresh runs and the flag is cleared, so later resumes do
		// nothing until it is set again.
		if (AppConfig.refreshOnResume){
			onRefresh();
			AppConfig.refreshOnResume =false;
		}
		
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
	}
	@Override
	  public void onConfigurationChanged(Configuration newConfig) {
        // The column count is recomputed for the new configuration, and the banner is rebuilt,
        // because setupAds clears the old one first.
        gridView.setNumColumns(AppUtils.getCategoryColumns(newConfig, getActivity()));
	    setupAds();
	    super.onConfigurationChanged(newConfig);
	    
	  }
		
	/**
	 * Empty hook called by the scroll listener after currentPage has been incremented.
	 */
	protected void onLoadMore()
	{
		
	}
	/**
	 * Empty hook called from onResume when AppConfig.refreshOnResume is set.
	 */
	protected void onRefresh()
	{
		
	}    
    /**
     * Empties the adapter if it exists, then sets currentPage to 1 and pageOffset to 0 along with
     * maxPage.
     */
    protected final void resetPaging() {
		if(adapter != null) {
			adapter.clearCategories();
		}
		
		AppConfig.currentPage = 1;
		AppConfig.pageOffset = 0;
				
		AppConfig.maxPage = 0;
	}
    
	/**
	 * With adType "1", an AdView is shown, and showBanner is used only if that ad fails. Any
	 * other type goes straight to showBanner. When adsEnabled is not 1, the layout is left untouched.
	 */
	private void setupAds() 
	{
		if (AppConfig.adsEnabled == 1) {
			
			if (AppConfig.adType.equals("1")) {
				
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
	 * Clears the layout, fixes its height to AppConfig.bannerHeight, and adds a startapp Banner
	 * centred horizontally at the bottom.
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
