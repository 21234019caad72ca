/*
 * Lists the videos of the activity's current item in a grid and lets the user play, open or
 * download one of them. onCreateView calls loadVideos, and dataListener parses the reply, hands
 * the header to DetailInfoFragment.showInfo and the videos to the adapter. A grid tap stores the
 * video id and title and calls loadStreams; streamListener then parses the links and opens
 * showQualityDialog. Loading and empty states are mirrored into DetailInfoFragment through the
 * static setViewState. Both requests go through the DataFetcher singleton, cancelled before each
 * stream request and in onStop.
 */
package com.gardavel.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.FavoritesRepository;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.config.AppConfig;
import com.lanrotra.lib.MyPlayer;
import com.lanrotra.net.DataFetcher;
import com.lanrotra.net.StringCallback;
import com.lanrotra.util.AdManager;
import com.lanrotra.util.AppUtils;
import com.lanrotra.util.DialogUtils;
import com.lanrotra.util.JsonParser;
import com.lanrotra.util.UrlBuilder;
import com.gardavel.adapter.VideoAdapter;
import com.gardavel.model.MediaItem;
import com.gardavel.model.Section;
import com.gardavel.model.VideoItem;
import com.gearsteam.cartoonshare.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.banner.Banner;

import java.io.File;
import java.util.ArrayList;

public final class VideoListFragment extends SherlockFragment {

	private Activity activity;
	protected DataFetcher loader;
	Button retryButton;

	 MediaItem info;

	MenuItem favMenuItem;
	MenuItem sortMenuItem;
	/**
	 * sortAscending picks the sort icon and sortReversed is what the adapter gets; both start
	 * false and flip together, so they stay equal.
	 */
	boolean sortAscending = false;
	private GridView gridView;
	private VideoAdapter adapter;

	ArrayList<VideoItem> items;

	/**
	 * Static and reassigned on each onCreateView; the static hideLoading and showEmpty depend on
	 * them.
	 */
	static TextView emptyText;
	static RelativeLayout progressLayout;
	static RelativeLayout retryLayout;

	ProgressDialog progressDialog;
	String selectedLink;
	String[] links;
	/**
	 * Holds the last parsed link string, whose tokens are separated by "#".
	 */
	static String streamUrl = "";
	private String videoId = "";

	AdView adView;
	static RelativeLayout adsLayout;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list_videos, container, false);

		activity = getActivity();
		setHasOptionsMenu(true);

        // Requires a DetailListActivity host; the item read here supplies the content query, the
        // analytics event, the sort item's visibility and the download names.
        info = ((DetailListActivity)activity).getItem();

		progressLayout = (RelativeLayout) rootView.findViewById(R.id.relati_progress_video);
		emptyText = (TextView) rootView.findViewById(R.id.txtIsEmpty_frm_listvideo);
		retryLayout = (RelativeLayout) rootView.findViewById(R.id.Rela_retry_frm_listvideo);
		adsLayout = (RelativeLayout) rootView.findViewById(R.id.rela_ads_frm_video);

		gridView = (GridView) rootView.findViewById(R.id.grid_content);

		items = new ArrayList<VideoItem>();

		adapter = new VideoAdapter(activity, items);
		gridView.setAdapter(adapter);


		Configuration config = activity.getResources().getConfiguration();
		// Column count follows the current configuration and is recomputed in
		// onConfigurationChanged.
		gridView.setNumColumns(AppUtils.getVideoColumns(config, activity));

		AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The title is kept for the player extra and the download name and is passed to
				// the adapter; an analytics event records the parent item's block, id and name.
				final VideoItem s = adapter.getVideo(position);
				selectedTitle = s.getTitle();
				adapter.setSelectedTitle(selectedTitle);
				((UIApplication) activity.getApplicationContext()).getTracker(UIApplication.TrackerName.APP_TRACKER)
						.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(info.getBlock()).setAction(info.getId()).setLabel(info.getName()).build());
				// loadStreams reads this id to build the stream query.
				videoId = s.getId();
				if (loader != null)
					loader.cancelLoad();

				loadStreams();
			}
		};
		gridView.setOnItemClickListener(gridListener);

		retryButton = (Button) rootView.findViewById(R.id.btretry_frm_listvideo);
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadVideos();
			}
		});

		// The loader field is null on the first creation and is replaced with the singleton below.
		if (loader != null)
			loader.cancelLoad();
		loader = DataFetcher.getInstance();

		// Shown by loadStreams and hidden by streamListener; it is created once per view and
		// reused.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(true);

		loadAdView();

		 // The first fetch; the result arrives in dataListener.
		 loadVideos();


		return rootView;
	}

	 /**
	  * Shows loading in both panels and requests the content of the current item; the retry button
	  * calls it too.
	  */
	 public final void loadVideos(){
	        setViewState(true, false);
	        loader.load(UrlBuilder.buildContentQuery(info.getId()), dataListener);
	    }


	 public static void hideLoading(){
			setViewState(false, false);
		}

		public static void showEmpty(){
			setViewState(false, true);
		}

		/**
		 * Unlike DetailInfoFragment's version, an error here shows the retry layout; for example,
		 * showEmpty hides both progress layouts, shows retry here and "No Data" in the info panel.
		 */
		private static void setViewState(boolean showLoading, boolean showError){
			if(showLoading){
				progressLayout.setVisibility(View.VISIBLE);
			}
			else
				progressLayout.setVisibility(View.GONE);
			if(showError){
				retryLayout.setVisibility(View.VISIBLE);
			}else{
				retryLayout.setVisibility(View.GONE);
			}
			DetailInfoFragment.setViewState(showLoading, showError);
		}
	    
	    /**
	     * An empty reply or a parsed section without a header counts as empty; otherwise the
	     * header fills the info panel and the videos are appended to the adapter.
	     */
	    protected StringCallback dataListener = new StringCallback() {
	        
	        @Override
	        public void onResult(String result) {
	            if(!TextUtils.isEmpty(result)){
	                Section videos = JsonParser.parseFilmDetail(result);
	                if(videos.header != null){
	                	// showInfo finds views through the activity, so the info fragment's layout
	                	// must be attached when this callback runs.
	                	DetailInfoFragment.showInfo(videos.header);
	                	items = videos.items;
	            		adapter.addVideos(items);
	            		hideLoading();
	            		
		            } else {
		            	showEmpty();
		            }
	            } else {
	            	showEmpty();
	            }
	        }
	    };
	    
	@Override
		public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

			menu.clear();
			inflater.inflate(R.menu.activity_main, menu);

			if(menu != null){
				menu.findItem(R.id.menu_movies).setVisible(false);
				menu.findItem(R.id.menu_tvshow).setVisible(false);
				menu.findItem(R.id.menu_search).setVisible(false);
				menu.findItem(R.id.menu_filter).setVisible(false);
				favMenuItem = menu.findItem(R.id.menu_fav);
				sortMenuItem = menu.findItem(R.id.menu_sort);
				// The sort item is only offered when the item's type is "1".
				sortMenuItem.setVisible(info.getType().equals("1"));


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
			case R.id.menu_sort:
				// The icon shows the sortaz image when ascending; the adapter only gets the
				// reversed flag.
				sortAscending = !sortAscending;
				sortMenuItem.setIcon(sortAscending
				        		? R.drawable.sortaz : R.drawable.sort);
				sortReversed = !sortReversed;
				adapter.setReversed(sortReversed);
				return true;
			case R.id.menu_fav:
				// Same icon handling as the detail panel: the icon shows the state after the
				// toggle and the flag is left unchanged here.
				if(AppConfig.favorited){
					favMenuItem.setIcon(R.drawable.fav);
				} else {
					favMenuItem.setIcon(R.drawable.faved);
				}
				DetailListActivity activity = (DetailListActivity)getActivity();
				activity.toggleFavorite();
				return true;

			default:
				break;
			}

			return super.onOptionsItemSelected(item);
		}

		protected StringCallback streamListener = new StringCallback() {

			@Override
			public void onResult(String result) {
				// An empty reply or a null parse both end in the "no stream" toast; in every case
				// the progress dialog is hidden afterwards.
				if(!TextUtils.isEmpty(result)){
					streamUrl = JsonParser.parseVideoLink(result);
					if(streamUrl != null){
						showQualityDialog(videoId, streamUrl, selectedTitle, activity);
					} else {
						showNoStream();
					}
				}
				else{
					showNoStream();
				}
				hideProgress();

			}
		};
	    
		@Override
		public final void onStop() {
	        super.onStop();
	        // loader is assigned in onCreateView, so a stop after the view exists cancels any
	        // pending request.
	        loader.cancelLoad();
		}
		
	    @Override
		public final void onConfigurationChanged (Configuration newConfig){
	    	// Recomputes grid columns and rebuilds the banner for the new configuration.
	    	gridView.setNumColumns(AppUtils.getVideoColumns(newConfig, activity));
	    	loadAdView();
			super.onConfigurationChanged(newConfig);
		}

	    /**
	     * Instance fields, initialized at construction like the others despite being declared
	     * here.
	     */
	    boolean sortReversed = false;
	    String selectedTitle = "";

	    //STREAM FUNCTIONS

		final void loadStreams() {
			if (progressDialog != null)
				progressDialog.show();
			loader.load(UrlBuilder.buildFilmQuery(videoId, info.getId()), streamListener);
		}

		final void hideProgress() {
			// hide keeps the dialog for reuse by the next loadStreams call.
			if (progressDialog.isShowing())
				progressDialog.hide();
		}

		public final void showNoStream() {
			android.widget.Toast.makeText(activity, "No stream found for this video",
					android.widget.Toast.LENGTH_SHORT).show();
		}
		
		/**
		 * Same logic as DetailInfoFragment.loadAds, applied to this fragment's own ad area.
		 */
		private void loadAdView(){
			if(AppConfig.adsEnabled == 1){
				if(AppConfig.adType.equals("1")){
					if(adsLayout.getChildCount() > 0){
						adsLayout.removeAllViews();
					}
					adsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					adsLayout.setVisibility(View.VISIBLE);
					
					adView = AdManager.createBanner(getActivity());
					adsLayout.addView(adView);
					adView.setAdListener(new AdListener(){

						@Override
						public void onAdLoaded() {
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							loadBanner();
						}
						
						
					});
				} else {
					loadBanner();
				}

			}
		}

		/**
		 * Clears the ad area, fixes its height to AppConfig.bannerHeight and centers a Banner at
		 * the bottom; used directly and when the ad view fails to load.
		 */
		protected final void loadBanner() {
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

		/**
		 * The three buttons all use selectedLink, which starts at the first link and follows the
		 * chosen row.
		 */
		public final void showQualityDialog(final String videoId, String linkVideo, final String title,
				final Activity activity) {
			selectedLink = "";
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(R.drawable.warning);
			builder.setTitle("Select Quality");

			// Expects alternating tokens, numbers for qualities and links. For example,
			// "360#urlA#720#urlB" gives the qualities 360p and 720p and the links urlA and urlB;
			// a single link without a quality gives no quality rows and that link preselected.
			String[] items = linkVideo.split("#");

			if (items == null || items.length == 0)
				return;

			// Counted first so both arrays can be sized; with "360#urlA#720#urlB" qualityCount is
			// 2 and there are 2 links.
			int qualityCount = 0;
			for (String token : items) {
				if (DialogUtils.isInteger(token)) {
					qualityCount++;
				}
			}
			String[] qualities = new String[qualityCount];
			String[] videoLinks = new String[items.length - qualityCount];

			// Numeric entries are qualities, the others are their links
			int qualityIndex = 0;
			int linkIndex = 0;
			for (int i = 0; i < items.length; i++) {
				if (!DialogUtils.isInteger(items[i])) {
					videoLinks[linkIndex] = items[i];
					linkIndex++;
				} else {
					qualities[qualityIndex] = items[i] + "p";
					qualityIndex++;
				}
			}

			links = videoLinks;
			// Matches the preselected row 0 of the choice list.
			selectedLink = links[0];
			builder.setSingleChoiceItems(qualities, 0,
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					// The row index is used as a link index, so the nth quality pairs with the nth
					// link.
					selectedLink = links[which];
				}
			});

			builder.setPositiveButton("Play",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					// The player receives the link, the video id and the title under the keys
					// VIDEO, ID and NAME.
					Intent playerStartIntent = new Intent(
							activity, MyPlayer.class);
					playerStartIntent.putExtra("VIDEO",
							selectedLink);
					playerStartIntent.putExtra("ID", videoId);
					playerStartIntent.putExtra("NAME",
							title);
					activity.startActivity(playerStartIntent);
				}
			});

			builder.setNegativeButton("Custom",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					Intent intent = new Intent(
							Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.parse(selectedLink),
							"video/*");
					activity.startActivity(Intent.createChooser(intent,
							"Choose Player"));
				}
			});
			builder.setNeutralButton("Download",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					// Both names become folder and file name parts, so invalid characters are
					// stripped first.
					String itemName = AppUtils.stripInvalidChars(info.getName());

					String videoTitle = AppUtils.stripInvalidChars(selectedTitle);
					try {
						DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(selectedLink));
						String subPath = "/CartoonHD" + File.separator + "Download";
						// The Download folder and the item's subfolder are created under the
						// external storage root before the request targets them.
						File downloadDir = new File(Environment.getExternalStorageDirectory().getPath() + subPath);
						if (!downloadDir.exists()) {
							downloadDir.mkdirs();
						}
						new File(downloadDir.getAbsolutePath() + File.separator + itemName).mkdirs();
						// Title, description and notification visibility are only set from API 11
						// (HONEYCOMB) on.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							request.setTitle(videoTitle);
							request.setDescription(itemName);
							request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						}
						// For item "Show" and title "Ep 1" the file lands at the Download folder's
						// "Show/Ep 1.mp4".
						request.setDestinationInExternalPublicDir("CartoonHD/Download/" + itemName, videoTitle + ".mp4");
						downloadManager.enqueue(request);
					} catch (Exception e) {
						// No download was queued, so none is recorded.
						e.printStackTrace();
						return;
					}
					// Records the same relative path, e.g. "Show/Ep 1.mp4", with the parent item
					// and the title.
					FavoritesRepository repository = new FavoritesRepository(activity);
					String destString = itemName+"/"+videoTitle+".mp4";
					repository.addDownload(info, destString, videoTitle);

				}
			});

			AlertDialog alert = builder.create();
			// Touching outside the dialog dismisses it without any action.
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}

}
