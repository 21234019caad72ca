/*
 * Fills a title's detail panel (poster, name, year, status, genres, description) and shows its
 * loading and empty states and a banner ad area. Its views and host activity sit in static fields,
 * so the video list can call the static setViewState and showInfo without holding this fragment.
 * onCreateView must run first, because those static methods dereference fields that only it
 * assigns. showInfo is driven by the video list's data callback and looks views up through the
 * activity. A banner is reloaded on each view creation and on each configuration change.
 */
package com.gardavel.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.config.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.lanrotra.util.AdManager;
import com.lanrotra.util.AppUtils;
import com.gardavel.model.MediaItem;
import com.gardavel.model.Metadata;
import com.gearsteam.cartoonshare.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.banner.Banner;

public final class DetailInfoFragment extends SherlockFragment {

	Button retryButton;

	private MenuItem favMenuItem;

	/**
	 * Static, so every instance shares one set; these are assigned by showInfo, not by
	 * onCreateView, and stay null until the first showInfo call.
	 */
	private static MediaItem content;
	private static TextView nameText;
	private static TextView yearText;
	private static TextView imdbText;
	private static TextView statusText;
	private static TextView genresText;
	private static TextView descripText;
	private static ImageView posterView;

	/**
	 * Assigned from the fragment root in onCreateView; setViewState dereferences them, so a call
	 * before the first onCreateView throws NullPointerException.
	 */
	static TextView emptyText;
	static RelativeLayout progressLayout;
	static RelativeLayout retryLayout;

	AdView adView;
	static RelativeLayout adsLayout;
	
	private static RelativeLayout videoLayout;
	private static RelativeLayout descripLayout;

	/**
	 * Kept static so the static showInfo and updateDescripVisibility can reach views and
	 * resources; it is replaced on every onCreateView.
	 */
	static Activity activity;
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	static DisplayImageOptions imageOptions;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list_info, container, false);
		activity = getActivity();
		setHasOptionsMenu(true);

		// RGB_565 stores 2 bytes per pixel instead of 4, and resetViewBeforeLoading clears the
		// poster while a new image loads; showInfo passes these options to displayImage.
		imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new SimpleBitmapDisplayer())
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		progressLayout = (RelativeLayout) rootView.findViewById(R.id.relati_progress_info);
		emptyText = (TextView) rootView.findViewById(R.id.txtIsEmpty_frmDecs);
		retryLayout = (RelativeLayout) rootView.findViewById(R.id.Rela_retry_frm_decs);
		adsLayout = (RelativeLayout) rootView.findViewById(R.id.rela_ads_frm_info);

        // Initializes the shared loader singleton, which displayImage in showInfo depends on.
        imageLoader.init(new ImageLoaderConfiguration.Builder(activity.getApplicationContext()).build());

		retryButton = (Button) rootView.findViewById(R.id.btretry_frm_decs);
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});


		// Starts with both the progress layout and the message hidden.
		setViewState(false, false);

		loadAds();

		return rootView;
	}

	/**
	 * showLoading toggles only the progress layout; the retry layout is hidden on both branches,
	 * and showError shows the "No Data" text instead. The video list's setViewState forwards its
	 * arguments here so both panels change together.
	 */
	public static void setViewState(boolean showLoading, boolean showError){
		if(showLoading){
			progressLayout.setVisibility(View.VISIBLE);
		}
		else
			progressLayout.setVisibility(View.GONE);
		if(showError){
			retryLayout.setVisibility(View.GONE);
			emptyText.setText("No Data");
			emptyText.setVisibility(View.VISIBLE);
		}else{
			retryLayout.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Clearing before inflating keeps items added earlier by the activity or another fragment
		// from appearing twice.
		menu.clear();
		inflater.inflate(R.menu.activity_main, menu);

		if(menu != null){
			menu.findItem(R.id.menu_movies).setVisible(false);
			menu.findItem(R.id.menu_tvshow).setVisible(false);
			menu.findItem(R.id.menu_search).setVisible(false);
			menu.findItem(R.id.menu_filter).setVisible(false);
			menu.findItem(R.id.menu_sort).setVisible(false);
			favMenuItem = menu.findItem(R.id.menu_fav);

			// The icon reflects AppConfig.favorited at the time the menu is built.
			if(AppConfig.favorited){
				favMenuItem.setIcon(R.drawable.faved);
			} else {
				favMenuItem.setIcon(R.drawable.fav);
			}
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			return true;
		case R.id.menu_fav:
			// The icon is set to the opposite of the current flag, i.e. the state after the
			// toggle; this method itself never changes AppConfig.favorited.
			if(AppConfig.favorited){
				favMenuItem.setIcon(R.drawable.fav);
			} else {
				favMenuItem.setIcon(R.drawable.faved);
			}
			// The host must be a DetailListActivity, otherwise the cast throws ClassCastException.
			DetailListActivity activity = (DetailListActivity)getActivity();
			activity.toggleFavorite();
			return true;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onConfigurationChanged(Configuration configuration) {
		
		// Rebuilds the banner for the new configuration and reapplies the phone-landscape rule for
		// the description.
		loadAds();

		updateDescripVisibility();

		super.onConfigurationChanged(configuration);

	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}    

	/**
	 * Reads views through the activity rather than the fragment root, so the layout must already
	 * be attached.
	 */
	public static void showInfo(Metadata details){
		// Name and poster come from the activity's current item and the other fields from details,
		// so a null details throws NullPointerException.
		content = ((DetailListActivity) activity).getItem();
		videoLayout = (RelativeLayout) activity.findViewById(R.id.info_video);
		descripLayout = (RelativeLayout) activity.findViewById(R.id.relati_descrip_info);
		videoLayout.setVisibility(View.VISIBLE);
		descripLayout.setVisibility(View.VISIBLE);
		
		nameText = (TextView) activity.findViewById(R.id.name_film_content);
        posterView = (ImageView)activity.findViewById(R.id.image_info);
        posterView.getLayoutParams().height = AppConfig.categoryIconHeight;
        // Integer arithmetic: with categoryIconHeight 300 the poster is 300 high and 2*300/3 - 10
        // = 190 wide.
        posterView.getLayoutParams().width = (2*AppConfig.categoryIconHeight)/3 - 10;
        yearText = (TextView) activity.findViewById(R.id.txtyear);
        imdbText = (TextView) activity.findViewById(R.id.txtimdb);
        statusText = (TextView) activity.findViewById(R.id.txtstatus);
        genresText = (TextView) activity.findViewById(R.id.txtgenres);
        descripText = (TextView) activity.findViewById(R.id.descrip);

		nameText.setText(content.getName());
		
		imageLoader.displayImage(content.getImage(), posterView, imageOptions);
		
		yearText.setText(details.getYear());
		imdbText.setText(details.getImdb());
		statusText.setText(details.getStatus());
		genresText.setText(details.getGenres());
		descripText.setText(details.getDescription());

		// Runs after the description layout was forced visible above, so a phone in landscape
		// hides it again at once.
		updateDescripVisibility();

	}

	// Phones hide the description in landscape
	private static void updateDescripVisibility() {
		// descripLayout is null until showInfo has run, so an earlier configuration change does
		// nothing here; tablets never have their layout changed.
		if(descripLayout != null && !AppUtils.isTablet(activity)){
			if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				descripLayout.setVisibility(View.GONE);
			} else {
				descripLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Acts only when adsEnabled is 1. With adType "1" the AdManager banner is tried first, and any
	 * other value goes straight to the StartApp banner. Old children are removed, so repeated
	 * calls do not stack banners.
	 */
	private void loadAds(){
		if(AppConfig.adsEnabled == 1){
			if(AppConfig.adType.equals("1")){
				if(adsLayout.getChildCount() > 0){
					adsLayout.removeAllViews();
				}
				// The ad view wraps its own height, while the fallback banner gets the fixed
				// AppConfig.bannerHeight.
				adsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				adsLayout.setVisibility(View.VISIBLE);
				
				adView = AdManager.createBanner(getActivity());
				adsLayout.addView(adView);
				// Only a load failure reacts: the ad view is then replaced by the fallback banner;
				// a successful load changes nothing.
				adView.setAdListener(new AdListener(){

					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						showStartAppBanner();
					}
					
					
				});
			} else {
				showStartAppBanner();
			}

		}
	}

	/**
	 * Clears the ad area, fixes its height to AppConfig.bannerHeight and adds a Banner centered at
	 * the bottom; it is called on a failed ad load as well as directly.
	 */
	protected final void showStartAppBanner() {
		if(adsLayout.getChildCount() > 0){
			adsLayout.removeAllViews();
		}
		adsLayout.setVisibility(View.VISIBLE);
		adsLayout.getLayoutParams().height = AppConfig.bannerHeight;
		
		Banner banner = new Banner(getActivity());
		RelativeLayout.LayoutParams bannerParameters =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adsLayout.addView(banner, bannerParameters);
	}
}
