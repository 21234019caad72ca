/*
 * Shows the contents of one box, chosen by the "ID" and "NAME" extras, as a paged grid whose items
 * open DetailListActivity. onCreate wires the views, resets paging and calls loadData, which asks
 * the shared DataFetcher for the box query. dataCallback then either feeds the parsed items to the
 * adapter and hides the spinners, or goes through showEmpty, which clears the grid and shows the
 * retry panel. Scrolling past the end raises the page counter and calls refresh. The paging
 * counters are static AppConfig fields, so any other code that uses them sees the same values.
 */
package com.gardavel.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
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
public class FrmCatalogInBox extends SherlockActivity
{

	/**
	 * Replaced by each parsed page when a result arrives; the adapter is built over the first,
	 * empty list in onCreate.
	 */
	ArrayList<MediaItem> items;
	CategoryAdapter adapter;
	GridView grid_lvCategory;
	ProgressBar progressBar_cata, small_progressBar;
	TextView txtloading, txtIsEmpty;
	String title;

	AdView adView;
	RelativeLayout rela_ads;
	RelativeLayout Rela_retry_InBox;
	/**
	 * Assigned from DataFetcher.getInstance near the end of onCreate; loadData and the retry
	 * button need it to be set.
	 */
	protected DataFetcher loader;
	JSONArray cachedArray = null;
	String logTag = "Tag FrmCatalog In Box";
	InterstitialAd interstitialAd;
	String boxId = "";
	private ActionBar actionBar;

	/**
	 * Built with this activity as context when the instance is constructed; onPause and onResume
	 * forward to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Requests the query for the current boxId and routes the reply to dataCallback; it does not
	 * change any indicator, so callers set the loading state first.
	 */
	private void loadData()
	{
		loader.load(
				UrlBuilder.buildContentBoxQuery(boxId),
				dataCallback);

	}

	/**
	 * Fetches a following page and shows only the small spinner, so the grid already on screen
	 * stays visible.
	 */
	protected final void refresh()
	{
		setLoadingState(true, false);
		loadData();

	}

	/**
	 * Handles every reply for this screen, first page or later. An empty string or a null parse
	 * goes to showEmpty, which clears the items already in the grid and resets paging, so a failed
	 * later page also empties the screen.
	 */
	protected StringCallback dataCallback = new StringCallback()
	{

		@Override
		public final void onResult(final String result)
		{
			if (!TextUtils.isEmpty(result))
			{
				items = JsonParser.parseCategories(result, 1);
				if (items != null)
				{

					adapter.addCategories(items);
					hideLoading();

				}
				else
					showEmpty();
			}
			else
				showEmpty();

		}

	};


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_catalog_in_box);
		// The flag is added only when AppConfig.keepScreenOn is exactly 1.
		if (AppConfig.keepScreenOn == 1)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		Bundle extras = getIntent().getExtras();

		if (extras != null)
		{
			// With no extras, boxId stays "" and onCreate starts no load.
			boxId = extras.getString("ID");
			title = extras.getString("NAME");
		}
		actionBar = getActionBar();
		actionBar.setTitle(title);

		progressBar_cata = (ProgressBar) findViewById(R.id.progressbarInBox);
		small_progressBar = (ProgressBar) findViewById(R.id.small_progressBarInBox);
		txtloading = (TextView) findViewById(R.id.txtloadingInBox);
		txtIsEmpty = (TextView) findViewById(R.id.txtIsEmptyInBox);

		rela_ads = (RelativeLayout) findViewById(R.id.rela_ads_InBox);
		Rela_retry_InBox = (RelativeLayout) findViewById(R.id.Rela_retry_InBox);
		findViewById(R.id.btretry_InBox).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A retry starts the box again from its first page, as onCreate does.
				setLoadingState(true, true);
				resetPaging();
				loadData();
			}
		});
		grid_lvCategory = (GridView) findViewById(R.id.grid_category);
		items = new ArrayList<MediaItem>();
		adapter = new CategoryAdapter(this, items);
		grid_lvCategory.setAdapter(adapter);
		Configuration config = getResources().getConfiguration();
		// The column count comes from the current configuration; onConfigurationChanged recomputes
		// it on rotation.
		grid_lvCategory.setNumColumns(AppUtils.getCategoryColumns(config, this));

		grid_lvCategory.setOnScrollListener(new EndlessScrollListener()
		{

			@Override
			public final void loadNextPage(int page)
			{
				// Pages are requested only up to maxPage. resetPaging sets the limit to
				// 0, so no page passes this check until the limit is raised.
				if (page <= AppConfig.maxPage)
				{
					AppConfig.currentPage = AppConfig.currentPage + 1;
					refresh();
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
				Intent intent = new Intent(FrmCatalogInBox.this,
						DetailListActivity.class);
				intent.putExtra("ID", category.getId());
				intent.putExtra("NAME", category.getName());
				intent.putExtra("IMAGE", category.getImage());
				intent.putExtra("BLOCK", category.getBlock());
				intent.putExtra("TYPE", category.getType());

				startActivity(intent);

			}

		});

		loadTopAd();

		/**
		 * LoadAd Fulpage
		 */
		AdManager.incrementAdCounter();
		// The counter rises on each creation of this screen, and a full-page ad is tried only when
		// ads are on and checkAndResetAdCounter agrees. With adType "1" and shouldShowFullAd false
		// an AdMob interstitial is requested; otherwise a StartApp ad is loaded.
		if (AppConfig.adsEnabled == 1 && AdManager.checkAndResetAdCounter())
		{
			if (AppConfig.adType.equals("1") && !AdManager.shouldShowFullAd())
			{
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);

				AdRequest.Builder adRequest = new AdRequest.Builder();
				interstitialAd.setAdListener(new AdListener()
				{
					@Override
					public void onAdLoaded()
					{
						// The interstitial is shown only if it still reports loaded; otherwise a
						// StartApp ad is used in its place.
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


		if (loader != null)
		{
			loader.cancelLoad();
		}
		loader = DataFetcher.getInstance();

		// Hides every loading indicator before deciding whether a load is needed.
		setLoadingState(false, false);

		// Only a non-empty box id starts the first load, shown full-screen, with paging reset so
		// page 1 lands in an empty grid.
		if (!boxId.isEmpty()) {
			setLoadingState(true, true);
			resetPaging();
			loadData();
		}

	}

	public final void hideLoading()
	{
		setLoadingState(false, false);
	}

	public final void showEmpty()
	{
		resetPaging();
		// The panel is made visible first; setLoadingState(false, false) then hides the spinners
		// but leaves this panel as it is.
		Rela_retry_InBox.setVisibility(View.VISIBLE);
		setLoadingState(false, false);
	}

	/**
	 * When isLoading is true, hides the retry panel and shows either the large spinner with its
	 * text (isFullscreen) or only the small spinner. When it is false, hides all three indicators,
	 * ignores isFullscreen and does not touch the retry panel.
	 */
	private void setLoadingState(boolean isLoading, boolean isFullscreen)
	{
		if (isLoading)
		{
			Rela_retry_InBox.setVisibility(View.GONE);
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

	@Override
	public boolean onMenuItemSelected(int featureId, android.view.MenuItem item)
	{
		switch (item.getItemId())
		{

		// The action bar's home item closes this screen; other items go to the superclass.
		case android.R.id.home:
			this.finish();
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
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



	@Override
	protected void onStop()
	{
		super.onStop();


	}

	/**
	 * Clears the grid when an adapter exists, then sets the static counters back to page 1, offset
	 * 0 and page limit 0.
	 */
	private void resetPaging()
	{
		if (adapter != null)
		{
			adapter.clearCategories();
		}
		AppConfig.currentPage = 1;
		AppConfig.catalogOffset = 0;
		AppConfig.maxPage = 0;
	}

	/**
	 * With ads on and adType "1", the ad area is emptied and given an AdMob banner that wraps its
	 * content; if that banner fails, loadBannerAd puts a StartApp banner in its place. Any other
	 * adType goes straight to loadBannerAd. Emptying the area first stops repeated calls, such as
	 * on rotation, from stacking banners.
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

	protected final void loadBannerAd()
	{
		// Old children are removed first so that a fallback after a failed AdMob banner replaces
		// it instead of stacking under it.
		if (rela_ads.getChildCount() > 0)
		{
			rela_ads.removeAllViews();
		}
		rela_ads.setVisibility(View.VISIBLE);
		// The area gets the fixed AppConfig.bannerHeight, and the StartApp banner is centred along
		// its bottom edge.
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
