/*
 * Tests the detail screen end to end against the API server: the info tab, the video grid,
 * sorting, starring, the empty case, the quality dialog, playing and downloading. On SDK 35,
 * Robolectric refuses a public download folder. The nested shadow keeps the pre-29 behaviour by
 * creating the folder and setting the destination there. Each screen is opened with the same
 * extras the grids pass. Its menu is rebuilt into a RoboMenu on every click, so visibility checks
 * see the current page's menu. Analytics hits are read from the application's tracker as maps of
 * parameters.
 */
package com.gardavel.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.config.AppConfig;
import com.data.FavoritesRepository;
import com.gardavel.model.Category;
import com.gardavel.model.VideoItem;
import com.gearsteam.cartoonshare.R;
import com.lanrotra.lib.MyPlayer;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The app (target SDK 28) names its own public download folder, which Android allows apps that
 * target SDKs before 29; Robolectric refuses it on SDK 35 whatever the target, so the framework's
 * behaviour for such apps is kept here.
 */
@Config(shadows = DetailTest.LegacyDownloadFolder.class)
public class DetailTest extends AppTestBase {

	/**
	 * Only setDestinationInExternalPublicDir is replaced. Every other Request method keeps
	 * Robolectric's shadow behaviour.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyDownloadFolder extends ShadowDownloadManager.ShadowRequest {
		@RealObject DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dir, String subPath) {
			// The folder is created first, so setting the destination never fails for a missing
			// directory.
			File base = Environment.getExternalStoragePublicDirectory(dir);
			base.mkdirs();
			setDestinationFromBase(base, subPath);
			return request;
		}
	}

	/** The detail screen as the grids open it. */
	private ActivityController<DetailListActivity> screen(String id, String name, String block, String type) {
		// The five extras are ID, NAME, IMAGE, BLOCK and TYPE. IMAGE is left empty, so no poster
		// has to load.
		Intent i = new Intent().putExtra("ID", id).putExtra("NAME", name).putExtra("IMAGE", "")
				.putExtra("BLOCK", block).putExtra("TYPE", type);
		ActivityController<DetailListActivity> c = Robolectric.buildActivity(DetailListActivity.class, i).setup();
		settle();
		return c;
	}

	private DetailListActivity open(String id, String name, String block, String type) {
		return screen(id, name, block, type).get();
	}

	private RoboMenu menu(DetailListActivity a) {
		RoboMenu m = new RoboMenu(a);
		// The activity fills a fresh RoboMenu as it would its options panel, so visibility
		// reflects the current state at each call.
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
		return m;
	}

	private void click(DetailListActivity a, int id) {
		// The item is looked up in a freshly built menu and dispatched as a real options
		// selection.
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(a).findItem(id));
	}

	private String text(DetailListActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private List<Map<String, String>> hits(DetailListActivity a) {
		// Each hit is a map of the tracker's parameters, for example "&t" for the hit type and
		// "&cd" for the screen name.
		return ((UIApplication) a.getApplication()).getTracker(UIApplication.TrackerName.APP_TRACKER).hits;
	}

	@Test
	public void detailShowsInfoAndVideosWithTabsFavoriteSortAndNoData() {
		// The height is static and shared, so it is set here, before the screen reads it.
		AppConfig.categoryIconHeight = 300;
		ActivityController<DetailListActivity> first = screen("209", "Copper Valley", "0", "1");
		DetailListActivity a = first.get();
		// Opening the screen records one screenview named after the item.
		assertEquals("screenview", hits(a).get(0).get("&t"));
		assertEquals("Screen: Copper Valley", hits(a).get(0).get("&cd"));

		ActionBar bar = a.getActionBar();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Moving the pager selects the matching tab, and selecting a tab moves the pager, so the
		// two stay in step both ways.
		pager.setCurrentItem(1);
		assertEquals(1, bar.getSelectedNavigationIndex());
		bar.getTabAt(0).select();
		assertEquals(0, pager.getCurrentItem());

		assertEquals("Copper Valley", text(a, R.id.name_film_content));
		assertEquals("2015", text(a, R.id.txtyear));
		assertEquals("6.9", text(a, R.id.txtimdb));
		assertEquals("Completed", text(a, R.id.txtstatus));
		assertEquals("Drama, Romance", text(a, R.id.txtgenres));
		assertEquals("Love and rivalry in a mining valley.", text(a, R.id.descrip));
		ViewGroup.LayoutParams poster = a.findViewById(R.id.image_info).getLayoutParams();
		// The poster's height comes from categoryIconHeight, 300 here. The width is expected to be
		// 190.
		assertEquals(300, poster.height);
		assertEquals(190, poster.width);

		bar.getTabAt(1).select(); // the pager shows the menu of its current page only
		settle();
		GridView grid = (GridView) a.findViewById(R.id.grid_content);
		// The server returns four videos for item 209.
		assertEquals(4, grid.getAdapter().getCount());
		assertTrue(menu(a).findItem(R.id.menu_sort).isVisible());
		click(a, R.id.menu_sort);
		// After the sort tap, the first grid entry is "Episode 4".
		assertEquals("Episode 4", ((VideoItem) grid.getAdapter().getItem(0)).getTitle());

		FavoritesRepository favorites = new FavoritesRepository(a);
		click(a, R.id.menu_fav);
		// One star tap stores item 209 in the local database.
		assertTrue(favorites.checkFavorite("209"));
		DetailListActivity unknown = open("999", "Nothing", "0", "0"); // not a favorite
		// The second star tap must unstar 209. This holds only if resuming the first screen
		// restores its starred state after the other item was opened.
		first.pause().resume(); // back to the starred item
		click(a, R.id.menu_fav);
		assertFalse(favorites.checkFavorite("209"));

		// An id the server has no videos for shows "No Data" and hides the sort item.
		assertEquals(View.VISIBLE, unknown.findViewById(R.id.txtIsEmpty_frmDecs).getVisibility());
		assertEquals("No Data", text(unknown, R.id.txtIsEmpty_frmDecs));
		assertFalse(menu(unknown).findItem(R.id.menu_sort).isVisible());
	}

	@Test
	public void videoTapOffersQualitiesToPlayAndDownloadOrSaysNoStream() {
		DetailListActivity a = open("115", "Ashfall Road", "1", "0");
		GridView grid = (GridView) a.findViewById(R.id.grid_content);
		// Tapping the first video records an event whose action is the item id and whose label is
		// its name.
		grid.performItemClick(null, 0, 0);
		settle();
		Map<String, String> event = hits(a).get(hits(a).size() - 1);
		assertEquals("event", event.get("&t"));
		assertEquals("115", event.get("&ea"));
		assertEquals("Ashfall Road", event.get("&el"));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select Quality", shadowOf(dialog).getTitle().toString());
		// The quality dialog lists the server's qualities in order. Item 1 is 720p.
		assertArrayEquals(new String[] { "360p", "720p" }, shadowOf(dialog).getItems());
		// Choosing 720p and then Play starts MyPlayer with that quality's link and the video's own
		// id and title.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(MyPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("http://127.0.0.1/v/1151-720.mp4", play.getStringExtra("VIDEO"));
		assertEquals("1151", play.getStringExtra("ID"));
		assertEquals("Full Movie", play.getStringExtra("NAME"));

		// The same dialog's neutral button downloads. It queues one DownloadManager request and
		// stores a row under "name/title.mp4".
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		DownloadManager dm = (DownloadManager) a.getSystemService(DownloadManager.class);
		assertEquals(1, shadowOf(dm).getRequestCount());
		List<Category> downloads = new FavoritesRepository(a).getDownloads("0");
		assertEquals("Ashfall Road/Full Movie.mp4", downloads.get(0).id);

		DetailListActivity noLink = open("132", "The Moss Giant", "0", "0");
		((GridView) noLink.findViewById(R.id.grid_content)).performItemClick(null, 0, 0);
		settle();
		// A video with no link gives a toast instead of a dialog.
		assertEquals("No stream found for this video", ShadowToast.getTextOfLatestToast());

		// A lone link without quality: no quality rows, and Play plays it.
		((GridView) noLink.findViewById(R.id.grid_content)).performItemClick(null, 1, 1);
		settle();
		AlertDialog lone = ShadowAlertDialog.getLatestAlertDialog();
		// One link without a quality shows the dialog with no quality rows. Play still starts that
		// link.
		assertEquals(0, shadowOf(lone).getItems().length);
		lone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("http://127.0.0.1/v/1322.mp4", shadowOf(noLink).getNextStartedActivity().getStringExtra("VIDEO"));
	}
}
