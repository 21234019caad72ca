/*
 * Runs a text search and shows the matches as a paged grid whose items open DetailListActivity.
 * onCreateOptionsMenu hides six items of the inflated menu and adds an always-visible SearchView.
 * Submitting a non-empty query stores it and calls restartSearch, which resets paging and calls
 * runQuery. dataCallback feeds each parsed reply to the adapter, and after every successful reply
 * it advances the ad counter and may show a full-page ad; an empty or unparseable reply goes to
 * showEmpty. Scrolling past the end raises the static AppConfig.searchPage and fetches again
 * through loadNextPage.
 */
package com.gardavel.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.config.AppConfig;
import com.gardavel.adapter.CategoryAdapter;
import com.gardavel.model.MediaItem;
import com.gearsteam.cartoonshare.R;
import com.lanrotra.net.DataFetcher;
import com.lanrotra.net.StringCallback;
import com.lanrotra.util.AdManager;
import com.lanrotra.util.AppUtils;
import com.lanrotra.util.JsonParser;
import com.lanrotra.util.UrlBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class FrmSearch extends Activity
{
	ArrayList<MediaItem> items;
	CategoryAdapter adapter;
	GridView grid_lvCategory;
	ProgressBar progressBar_cata, small_progressBar;
	TextView txtloading, txtIsEmpty;
	Button btnRetry;
	RelativeLayout Rela_retry;
	RelativeLayout rela_ads;
	SearchView searchView;

	/**
	 * Assigned from DataFetcher.getInstance at the end of onCreate, before any search can be
	 * submitted.
	 */
	protected DataFetcher loader;

	String logTag = "Frm BASE Load Data";
	JSONArray cachedArray = null;
	AdView adView;
	InterstitialAd interstitialAd;
	/**
	 * Null until the first non-empty submit; runQuery builds its request from whatever value is
	 * stored here.
	 */
	String query = null;
	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Unlike the box screen, the full-page ad check runs after every successful reply, so paging
	 * through results also advances the ad counter. An empty string or a null parse goes to
	 * showEmpty, which clears the results already shown.
	 */
	protected StringCallback dataCallback = new StringCallback()
	{

		@Override
		public final void onResult(final String result)
		{
			if (!TextUtils.isEmpty(result))
			{
				items = JsonParser.parseCategories(result, 2);
				if (items != null)
				{
					adapter.addCategories(items);
					hideLoading();

					/**
					 * LoadAd Fulpage
					 */
					AdManager.incrementAdCounter();
					// A full-page ad is tried only when ads are on and checkAndResetAdCounter
					// agrees. With adType "1" and shouldShowFullAd false an AdMob interstitial is
					// requested; otherwise a StartApp ad is loaded.
					if (AppConfig.adsEnabled == 1 && AdManager.checkAndResetAdCounter())
					{
						if (AppConfig.adType.equals("1") && !AdManager.shouldShowFullAd())
						{
							interstitialAd = new InterstitialAd(FrmSearch.this);
							interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);

							AdRequest.Builder adRequest = new AdRequest.Builder();
							interstitialAd.setAdListener(new AdListener()
							{
								@Override
								public void onAdLoaded()
								{
									// The interstitial is shown only if it still reports loaded;
									// otherwise a StartApp ad is used instead.
									if (interstitialAd != null && interstitialAd.isLoaded())
									{
										interstitialAd.show();
									}
									else
									{
										loadStartAppAd();
									}
								}

								@Override
								public void onAdClosed()
								{
								}
							});

							interstitialAd.loadAd(adRequest.build());
						}
						else
						{
							loadStartAppAd();
						}
					}
				}
				else
					showEmpty();
			}
			else
				showEmpty();

		}

	};

	public final void hideLoading()
	{
		setLoadingState(false, false);
	}

	/**
	 * The retry panel is shown before setLoadingState(false, false), which hides the spinners but
	 * leaves this panel visible.
	 */
	public final void showEmpty()
	{
		resetPaging();
		Rela_retry.setVisibility(View.VISIBLE);
		setLoadingState(false, false);
	}

	/**
	 * When isLoading is true, hides the retry panel and shows either the large spinner with its
	 * text or only the small spinner. When it is false, hides all three and ignores isFullscreen.
	 */
	private void setLoadingState(boolean isLoading, boolean isFullscreen)
	{
		if (isLoading)
		{
			Rela_retry.setVisibility(View.GONE);
			if (isFullscreen)
			{
				progressBar_cata.setVisibility(View.VISIBLE);
				txtloading.setVisibility(View.VISIBLE);
			}
			else
			{
				small_progressBar.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			progressBar_cata.setVisibility(View.GONE);
			txtloading.setVisibility(View.GONE);
			small_progressBar.setVisibility(View.GONE);

		}
	}

	/**
	 * Clears the grid when an adapter exists and sets the search counters to limit 0, page 1 and
	 * offset 0.
	 */
	private void resetPaging()
	{
		if (adapter != null)
		{
			adapter.clearCategories();
		}
		AppConfig.searchPageLimit = 0;
		AppConfig.searchPage = 1;
		AppConfig.searchOffset = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_movies);
		// The flag is added only when AppConfig.keepScreenOn is exactly 1.
		if (AppConfig.keepScreenOn == 1)
		{
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		rela_ads = (RelativeLayout) findViewById(R.id.rela_ads);
		items = new ArrayList<MediaItem>();
		grid_lvCategory = (GridView) findViewById(R.id.grid_category);
		progressBar_cata = (ProgressBar) findViewById(R.id.progressBar_cata);
		small_progressBar = (ProgressBar) findViewById(R.id.small_progressBar);
		txtloading = (TextView) findViewById(R.id.txtloading);
		txtIsEmpty = (TextView) findViewById(R.id.txtIsEmpty);

		adapter = new CategoryAdapter(this, items);
		grid_lvCategory.setAdapter(adapter);
		Configuration config = getResources().getConfiguration();
		grid_lvCategory.setNumColumns(AppUtils.getCategoryColumns(config, this));

		grid_lvCategory.setOnScrollListener(new EndlessScrollListener()
		{

			@Override
			public final void loadNextPage(int page)
			{
				// No further page is fetched once page exceeds searchPageLimit, which resetPaging
				// sets to 0.
				if (page <= AppConfig.searchPageLimit)
				{
					AppConfig.searchPage = AppConfig.searchPage + 1;
					// Written as FrmSearch.this because the listener's own loadNextPage(int) hides
					// the activity's no-argument method of the same name.
					FrmSearch.this.loadNextPage();
				}

			}

		});
		grid_lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{

				// position indexes the adapter's list; the item's id, name, image, block and type
				// go to DetailListActivity as extras.
				MediaItem category = adapter.getCategory(position);
				Intent intent = new Intent(FrmSearch.this,
						DetailListActivity.class);
				intent.putExtra("ID", category.getId());
				intent.putExtra("NAME", category.getName());
				intent.putExtra("IMAGE", category.getImage());
				intent.putExtra("BLOCK", category.getBlock());
				intent.putExtra("TYPE", category.getType());

				startActivity(intent);

			}

		});

		Rela_retry = (RelativeLayout) findViewById(R.id.Rela_retry_film);
		btnRetry = (Button) findViewById(R.id.btretry_film);
		btnRetry.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Retry runs the stored query again from page 1, then removes focus from the
				// search box if the menu has already created it.
				restartSearch();
				if(searchView!=null){
					searchView.clearFocus();
				}
			}
		});

		// Starts with every indicator hidden; no request is made until a query is submitted or
		// retry is pressed.
		setLoadingState(false, false);
		loadTopAd();

		if (loader != null)
		{
			loader.cancelLoad();
		}
		loader = DataFetcher.getInstance();

	}

	@Override
	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu  (Menu menu) {

		// Reuses the main menu resource with six of its items hidden, so the added search item is
		// what this screen offers.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		if (menu != null)
		{
			menu.findItem(R.id.menu_sort).setVisible(false);
			menu.findItem(R.id.menu_fav).setVisible(false);
			menu.findItem(R.id.menu_filter).setVisible(false);
			menu.findItem(R.id.menu_movies).setVisible(false);
			menu.findItem(R.id.menu_tvshow).setVisible(false);
			menu.findItem(R.id.menu_search).setVisible(false);
		}

		MenuItem searchItem = menu.add("Search");
		MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		searchView = new SearchView(this);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{

			public boolean onQueryTextChange(String newText)
			{
				// Returning false leaves typing to the SearchView's default handling, so nothing
				// is fetched as the user types.
				return false;
			}

			public boolean onQueryTextSubmit(String query)
			{
				// Blank submits are ignored; returning true marks every submit as handled.
				if (!TextUtils.isEmpty(query))
				{
					FrmSearch.this.query = query;
					searchView.clearFocus();
					restartSearch();

				}

				return true;
			}
		});
		// Opens the field already expanded and focused, so typing can start at once.
		searchView.onActionViewExpanded();
		searchView.requestFocus();

		MenuItemCompat.setActionView(searchItem,searchView);
		return(super.onCreateOptionsMenu(menu));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

			// The home item closes this screen; other items go to the superclass.
			case android.R.id.home:
				this.finish();
				return true;
		}
		return super.onOptionsItemSelected(item);

	}



	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Recomputes the columns for the new configuration and rebuilds the top banner.
		grid_lvCategory.setNumColumns(AppUtils.getCategoryColumns(newConfig, this));

		loadTopAd();

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		startAppAd.onResume();
	}

	/**
	 * Sends the stored query to the shared loader with dataCallback as the receiver; callers set
	 * the indicators first.
	 */
	private void runQuery()
	{
		loader.load(UrlBuilder.buildSearchQuery(query), dataCallback);
	}

	/**
	 * A new search: a full-screen spinner, an empty grid and counters back at page 1 before the
	 * request goes out.
	 */
	protected final void restartSearch()
	{
		setLoadingState(true, true);
		resetPaging();
		runQuery();
	}

	/**
	 * A following page: only the small spinner, so the results already shown stay on screen.
	 */
	protected final void loadNextPage()
	{
		setLoadingState(true, false);
		runQuery();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * With ads on and adType "1", the area is emptied and given an AdMob banner that falls back to
	 * loadBannerAd if it fails; any other adType goes straight to loadBannerAd. Emptying first
	 * stops repeated calls on rotation from stacking banners.
	 */
	private void loadTopAd()
	{
		if (AppConfig.adsEnabled == 1)
		{
			if (AppConfig.adType.equals("1"))
			{
				if (rela_ads.getChildCount() > 0)
				{
					rela_ads.removeAllViews();
				}
				rela_ads.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				rela_ads.setVisibility(View.VISIBLE);
				adView = AdManager.createBanner(this);
				rela_ads.addView(adView);
				adView.setAdListener(new AdListener()
				{
					@Override
					public void onAdLoaded()
					{
					}

					@Override
					public void onAdFailedToLoad(int errorCode)
					{
						loadBannerAd();
					}

				});
			}
			else
			{
				loadBannerAd();
			}
		}
	}

	/**
	 * Replaces anything in the ad area with a StartApp banner centred along its bottom, at the
	 * fixed AppConfig.bannerHeight.
	 */
	protected final void loadBannerAd()
	{
		if (rela_ads.getChildCount() > 0)
		{
			rela_ads.removeAllViews();
		}
		rela_ads.setVisibility(View.VISIBLE);
		rela_ads.getLayoutParams().height = AppConfig.bannerHeight;
		Banner banner = new Banner(this);
		RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rela_ads.addView(banner, bannerParameters);
	}

	/**
	 * When an ad arrives it is shown and another is requested at once; a failed request is
	 * ignored.
	 */
	final void loadStartAppAd()
	{
		//Load a StartApp ad
		startAppAd.loadAd(new AdEventListener()
		{
			@Override
			public void onReceiveAd(Ad ad)
			{
				startAppAd.showAd();

				// Immediately queue the next ad
				startAppAd.loadAd();
			}

			@Override
			public void onFailedToReceiveAd(Ad ad)
			{
			}
		});
	}

}
