/*
 * Robolectric tests of the paged grids (movies, TV shows, newest, boxes, favorites and search),
 * each checked for its item counts, its retry after a failed load and the detail intent it starts.
 * A load is made to fail by pointing ApiConstants.baseUrl at DOWN, and the URL is set back to the
 * test server before retry is pressed. scroll fires the grid's own scroll listener at the last
 * item, runs the executor and settles. It returns how many loads ran, which lets a test see that
 * paging stops after the last page.
 */
package com.gardavel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.config.ApiConstants;
import com.config.AppConfig;
import com.gardavel.model.MediaItem;
import com.gearsteam.cartoonshare.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowInstrumentation;

public class ListsTest extends AppTestBase {
	/**
	 * An address where nothing listens, so any load sent there fails.
	 */
	static final String DOWN = "http://127.0.0.1:1/api";

	@Before
	public void allItems() {
		// Runs before each test and resets the filters and block left by other tests to the values
		// these counts assume.
		AppConfig.blockId = 0;
		AppConfig.movieFilter = AppConfig.tvFilter = "-1";
		AppConfig.tvStatus = 0;
	}

	@Test
	public void moviesPageToTheLastPageRetryAndOpenDetail() throws Exception {
		MainActivity main = startApp();
		GridView grid = grid(main);
		assertEquals(12, grid.getCount());
		ApiConstants.baseUrl = DOWN;
		// The page load started by this scroll goes to DOWN and fails, so the retry panel appears.
		scroll(grid);
		assertEquals(View.VISIBLE, main.findViewById(R.id.Rela_retry_film).getVisibility());
		ApiConstants.baseUrl = server.baseUrl();
		main.findViewById(R.id.btretry_film).performClick();
		settle();
		// Worked numbers: the first page holds 12 items, two more loads bring the total to 32, and
		// a third scroll starts no load because the last page is already in.
		assertEquals(1, scroll(grid));
		assertEquals(1, scroll(grid));
		assertEquals(32, grid.getCount());
		assertEquals(0, scroll(grid));
		MediaItem last = item(grid, 31);
		grid.performItemClick(null, 31, 31);
		// The last item, at position 31, must open DetailListActivity with its own id and name,
		// and with TYPE "0" because it is a movie.
		Intent detail = opened(main, DetailListActivity.class, last.getId(), last.getName());
		assertEquals("0", detail.getStringExtra("TYPE"));
		Menu menu = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertTrue(menu.findItem(R.id.menu_search).isVisible() && !menu.findItem(R.id.menu_fav).isVisible());
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_filter));
		assertEquals(FilterMoviesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tvShowsListBothPages() throws Exception {
		MainActivity main = startApp();
		select(main, 1);
		GridView grid = grid(main);
		// One scroll fetches the second and last page, giving 16 items.
		scroll(grid);
		assertEquals(16, grid.getCount());
		for (int i = 0; i < 16; i++) {
			assertEquals("1", item(grid, i).getType());
		}
	}

	@Test
	public void newestListsMoviesThenTvShowsFromTheMenu() {
		MainActivity main = startApp();
		select(main, 2);
		assertEquals("117", item(grid(main), 0).getId()); // Static Bloom, 2024
		Menu menu = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The menu switches the newest list from movies to TV shows, and the grid refills with 12
		// items after settle.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_tvshow));
		settle();
		assertEquals(12, grid(main).getCount());
		assertEquals("212", item(grid(main), 0).getId()); // Moonlit Manor, 2024
	}

	@Test
	public void boxOpensItsPagedItemsWithRetry() throws Exception {
		MainActivity main = startApp();
		select(main, 3);
		assertEquals(3, grid(main).getCount());
		grid(main).performItemClick(null, 0, 0);
		// This is set before follow creates the box screen, so the first load that screen starts
		// fails and the retry panel shows.
		ApiConstants.baseUrl = DOWN;
		FrmCatalogInBox box = follow(main, FrmCatalogInBox.class);
		assertEquals("1", box.getIntent().getStringExtra("ID"));
		assertEquals("Weekend Picks", box.getActionBar().getTitle());
		assertEquals(View.VISIBLE, box.findViewById(R.id.Rela_retry_InBox).getVisibility());
		ApiConstants.baseUrl = server.baseUrl();
		box.findViewById(R.id.btretry_InBox).performClick();
		settle();
		GridView grid = grid(box);
		assertEquals(12, grid.getCount());
		// The box holds 14 items, so one scroll adds the last 2.
		scroll(grid);
		assertEquals(14, grid.getCount());
		grid.performItemClick(null, 13, 13);
		opened(box, DetailListActivity.class, "210", item(grid, 13).getName());
	}

	@Test
	public void starredItemIsInFavoritesUntilUnstarred() {
		MainActivity main = startApp();
		MediaItem movie = item(grid(main), 0);
		grid(main).performItemClick(null, 0, 0);
		// Starring from the detail screen puts the movie into Favorites, drawer row 4, as its only
		// item.
		follow(main, DetailListActivity.class).toggleFavorite();
		select(main, 4);
		assertEquals(1, grid(main).getCount());
		grid(main).performItemClick(null, 0, 0);
		DetailListActivity detail = follow(main, DetailListActivity.class);
		assertEquals(movie.getId(), detail.getItem().getId());
		detail.toggleFavorite();
		// The unstar happens on another screen. Pausing and resuming main acts as the return to
		// it, so the Favorites grid reloads and comes back empty.
		Instrumentation back = ShadowInstrumentation.getInstrumentation();
		back.callActivityOnPause(main);
		back.callActivityOnResume(main);
		settle();
		assertEquals(0, grid(main).getCount());
	}

	@Test
	public void searchListsResultsIgnoresBlankRetriesAndOpensDetail() {
		FrmSearch search = Robolectric.buildActivity(FrmSearch.class).setup().get();
		SearchView query = search.searchView;
		ApiConstants.baseUrl = DOWN;
		query.setQuery("harbor", true);
		settle();
		assertEquals(View.VISIBLE, search.findViewById(R.id.Rela_retry_film).getVisibility());
		ApiConstants.baseUrl = server.baseUrl();
		search.findViewById(R.id.btretry_film).performClick();
		settle();
		GridView grid = grid(search);
		assertEquals("101", item(grid, 0).getId());
		assertEquals("120", item(grid, 1).getId());
		assertEquals("201", item(grid, 2).getId());
		query.setQuery(" ", true);
		// A blank query must not start a load: runAll reports that no task ran, and the three
		// earlier results stay in the grid.
		assertEquals(0, executor.runAll());
		assertEquals(3, grid.getCount());
		grid.performItemClick(null, 2, 2);
		opened(search, DetailListActivity.class, "201", "Harbor Street Precinct");
	}

	private void select(MainActivity main, int row) {
		((ListView) main.findViewById(R.id.listview_drawer)).performItemClick(null, row, row);
		settle();
	}

	private static GridView grid(Activity activity) {
		return (GridView) activity.findViewById(R.id.grid_category);
	}

	private static MediaItem item(GridView grid, int position) {
		return (MediaItem) grid.getItemAtPosition(position);
	}

	private static Intent opened(Activity from, Class<?> type, String id, String name) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("ID"));
		assertEquals(name, next.getStringExtra("NAME"));
		return next;
	}

	/** The user scrolls the grid to its end; gives the number of loads that started. */
	private int scroll(GridView grid) throws Exception {
		// The listener is read from AbsListView's private field, so the test calls exactly what
		// the app registered without laying out or scrolling the grid.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		int n = grid.getCount();
		((AbsListView.OnScrollListener) f.get(grid)).onScroll(grid, n - 1, 1, n);
		// runAll gives the number of queued tasks it ran, and settle then delivers their results
		// to the grid.
		int loads = executor.runAll();
		settle();
		return loads;
	}
}
