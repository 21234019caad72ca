/*
 * Shows the locally stored downloads of one media type, "0" for movies or "1" for TV shows, in a
 * grid, and opens an options dialog for the tapped item. Loading runs in FavLoadTask: onPreExecute
 * shows the spinner, doInBackground reads FavoritesRepository.getDownloads(mediaType) off the UI
 * thread, and onPostExecute either puts a new DownloadAdapter on the grid or shows the empty
 * message. The task is a static class, so it reaches the widgets, activity, items, adapter and
 * mediaType through static fields that onCreateView fills. onCreateView must therefore run before
 * any load. Loads start in onResume through reloadItems, and again when the movies or TV menu item
 * changes mediaType.
 */
package com.gardavel.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.config.AppConfig;
import com.data.FavoritesRepository;
import com.lanrotra.util.AdManager;
import com.lanrotra.util.AppUtils;
import com.lanrotra.util.DialogUtils;
import com.gardavel.adapter.DownloadAdapter;
import com.gardavel.model.Category;
import com.gearsteam.cartoonshare.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public final class FavoriteFragment extends SherlockFragment {

	    ProgressBar smallProgressBar;
	    /**
	     * The widgets are static so the static FavLoadTask can reach them; each onCreateView
	     * overwrites them with the new view's widgets.
	     */
	    static ProgressBar progressBar;
	    
	    static TextView loadingText;
	    static TextView emptyText;

	    /**
	     * Assigned only in onPostExecute, by looking up grid_category in the activity; it stays
	     * null until a load returns items.
	     */
	    static GridView gridView;
	    
	    static DownloadAdapter adapter;
	    /**
	     * Written on the background thread in doInBackground and read on the UI thread in
	     * onPostExecute.
	     */
	    static ArrayList<Category> items = null;
		static Activity activity;
		
		/**
		 * "0" means movies and "1" means TV shows. The value also picks the word put into
		 * emptyMessage and the highlighted menu icon.
		 */
		static String mediaType = "0";
		/**
		 * The '#' is replaced at display time; for example, mediaType "1" gives "Your collection
		 * of TV Show downloads is empty".
		 */
		static String emptyMessage = "Your collection of # downloads is empty";
		
		MenuItem moviesItem;
		MenuItem tvItem;
		
	    AdView adView; 
	    RelativeLayout adsLayout;
	    InterstitialAd interstitialAd;
	    
	    private com.startapp.android.publish.StartAppAd startAppAd = new com.startapp.android.publish.StartAppAd(getActivity());

	    String tag = "TAB Favorite";
	    
	   /**
	    * Empties the current adapter if it holds items, then starts a new task. A new task is
	    * created on each call because an AsyncTask instance can be executed only once.
	    */
	   public static void reloadItems(){
		   
		    if (adapter!= null && !adapter.isEmpty())
		    	adapter.clearItems();
		    new FavLoadTask().execute();
		 }
	    
	    protected static final class FavLoadTask extends
				AsyncTask<Object, Void, Void> {

		    @Override
			protected Void doInBackground(Object... params) {

				
		    	// A repository is built from the static activity on each run, so the activity must
		    	// already be set by onCreateView.
		    	FavoritesRepository repository = new FavoritesRepository( activity );
				items= repository.getDownloads(mediaType);		
				return null;
				
			}

			@Override
			protected void onPostExecute(Void v) {
					
				// A null list and an empty list both take the else branch and show the empty
				// message.
				if (items!= null && items.size()>0){
				
				emptyText.setVisibility(View.GONE);
				
				// Each successful load puts a fresh adapter on the grid instead of refilling the
				// old one.
				gridView = (GridView) activity.findViewById(R.id.grid_category);
				adapter =   new DownloadAdapter(activity,items);
				gridView.setAdapter(adapter);
				
		        Configuration currentConfig = activity.getResources().getConfiguration();
		        gridView.setNumColumns(AppUtils.getVideoColumns(currentConfig, activity));
		      
		        AdapterView.OnItemClickListener itemCLickListener = new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						
						Category gridItem = adapter.getEntry(position);
						// The tapped Category is passed with the activity to
						// DialogUtils.showVideoOptionsDialog; no other screen is started here.
						DialogUtils.showVideoOptionsDialog(activity, gridItem);
					}	
					
				};
				
				gridView.setOnItemClickListener(itemCLickListener);
				}
				else
				{
					// mediaType "0" inserts "Movie", and any other value inserts "TV Show".
					emptyText.setText(AppUtils.replaceText(emptyMessage, "#", 
							mediaType.equals("0") ? "Movie" : "TV Show"));
					emptyText.setTextColor(Color.GREEN);
			        emptyText.setVisibility(View.VISIBLE);
				}
				// Runs after both branches, so the spinner and the loading text are hidden whether
				// or not items were found.
				progressBar.setVisibility(View.GONE);
				loadingText.setVisibility(View.GONE);
			}

			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
				loadingText.setVisibility(View.VISIBLE);
			}

	    }
	    
	    @Override
	    public void onStop() {
	    	super.onStop();
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View view = inflater.inflate(R.layout.f_movies, container, false);
	        setHasOptionsMenu(true);
	        progressBar = (ProgressBar)view.findViewById(R.id.progressBar_cata);
	        smallProgressBar = (ProgressBar) view.findViewById(R.id.small_progressBar);
			loadingText = (TextView)view.findViewById(R.id.txtloading);
			emptyText = (TextView)view.findViewById(R.id.txtIsEmpty);
			adsLayout = (RelativeLayout)view.findViewById(R.id.rela_ads);
			// Stored statically so that FavLoadTask can build the repository, find the grid and
			// show dialogs.
			activity = getActivity();
			
			// The banner is set up before the interstitial gate, so the early return below skips
			// only the interstitial.
			setupAds();
			
			AdManager.incrementAdCounter();
			
			// Same interstitial gate as the other fragments: adsEnabled 1, the counter check,
			// adType "1" and shouldShowFullAd false.
			if( AppConfig.adsEnabled==1 && AdManager.checkAndResetAdCounter())
			{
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
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	       
	        inflater.inflate(R.menu.activity_main, menu);
	        if (menu != null) {
				// Search, sort, favourite and filter are hidden, which leaves movies and TV show
				// as a toggle between the two media types.
				menu.findItem(R.id.menu_search).setVisible(false);
				menu.findItem(R.id.menu_sort).setVisible(false);
				menu.findItem(R.id.menu_fav).setVisible(false);
				
				menu.findItem(R.id.menu_filter).setVisible(false);
			}
	        
	         // Kept in fields so onOptionsItemSelected can swap the icons; the "_set" and "sed"
	         // drawables mark the selected type.
	         moviesItem = menu.findItem(R.id.menu_movies);
			 tvItem = menu.findItem(R.id.menu_tvshow);
			 
			 moviesItem.setIcon(mediaType.contains("0") ? R.drawable.menu_movie_set : R.drawable.menu_movie);
			 tvItem.setIcon((mediaType.contains("1") ? R.drawable.menu_tvsed : R.drawable.menu_tv));
				
				super.onCreateOptionsMenu(menu, inflater);
	    }
	    
	    @Override
	    public void onPrepareOptionsMenu(Menu menu) 
	    {
	        super.onPrepareOptionsMenu(menu);
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	       
	        switch (item.getItemId()) {
		        case android.R.id.home:
			       
		            break;
		        case R.id.menu_movies:
		        	
		        	// mediaType is set before the task starts, so doInBackground reads the new
		        	// type. The icons are swapped, the old items are cleared and a fresh load
		        	// begins.
		        	mediaType = "0";
			        moviesItem.setIcon(R.drawable.menu_movie_set);
					tvItem.setIcon(R.drawable.menu_tv);
					
		        	if (adapter!= null && !adapter.isEmpty())
				    	adapter.clearItems();
		        	
		        	new FavLoadTask().execute();
		        	
			        break;
		        case R.id.menu_tvshow:
		        	
		        	// Mirrors the movies case for type "1"; the selected icons are reversed.
		        	mediaType = "1";
			        moviesItem.setIcon(R.drawable.menu_movie);
					tvItem.setIcon(R.drawable.menu_tvsed);
					if( adapter != null  && !adapter.isEmpty())
				    	adapter.clearItems();
		        	
		        	new FavLoadTask().execute();
					
					
					
			        break;
			        
			    default:
				    return super.onOptionsItemSelected(item);
	        }
	        return true;
	    }
	    
	    @Override
		  public void onConfigurationChanged(Configuration newConfig) {
			// gridView is null until a load has returned items, so the column update is skipped
			// before then.
			if (gridView != null)
			{
				
			    gridView.setNumColumns(AppUtils.getVideoColumns(newConfig, getActivity()));
			}
			
			setupAds();
		    super.onConfigurationChanged(newConfig);
		    
		  }
	    
		@Override
		  public void onResume() {
		   
		   // Every resume, including the first one after onCreateView, re-reads the repository for
		   // the current mediaType.
		   reloadItems();
		    
		    super.onResume();
		  }
		  
		  /**
		   * Same ad layout rules as the other fragments: an AdView in adType "1" falling back
		   * to showBanner, and nothing when adsEnabled is not 1.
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
		  * Clears the layout, sets its height to AppConfig.bannerHeight, and adds a startapp
		  * Banner centred at the bottom; setupAds uses it directly or when its AdView fails.
		  */
		 protected final void showBanner() {
				if( adsLayout.getChildCount() > 0 ) {
					adsLayout.removeAllViews();	
				}
				adsLayout.setVisibility(View.VISIBLE);
				adsLayout.getLayoutParams().height = AppConfig.bannerHeight;
				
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
