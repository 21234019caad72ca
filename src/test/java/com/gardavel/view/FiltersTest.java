/*
 * Robolectric tests of the movie and TV filter screens opened from MainActivity's drawer.
 * openFilter leaves MainActivity paused under the filter activity. back replays the platform's
 * return order (filter paused, main resumed, filter stopped), so that main's resume reloads the
 * grid under the new picks, and it returns the grid's item count. pick clicks a child row built
 * straight from the adapter and reports whether that row's check mark became visible.
 */
package com.gardavel.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.config.ApiConstants;
import com.config.AppConfig;
import com.gearsteam.cartoonshare.R;
import com.lanrotra.util.UrlBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FiltersTest extends AppTestBase {
	/**
	 * This field is shared between openFilter and back within one test, so back must follow an
	 * openFilter call.
	 */
	ActivityController<MainActivity> main;

	/** The main screen on the given drawer row, paused under the filter screen it opens. */
	<T extends Activity> ActivityController<T> openFilter(int row, Class<T> filter) {
		// blockId is reset because it is static AppConfig state, and a value left by another test
		// would change the grid counts that back returns.
		AppConfig.blockId = 0;
		main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView drawer = (ListView) main.get().findViewById(R.id.listview_drawer);
		drawer.performItemClick(null, row, row);
		settle();
		main.pause();
		return Robolectric.buildActivity(filter).setup();
	}

	/** Back to the main screen in the platform's order; returns its grid's item count. */
	int back(ActivityController<?> filter) {
		filter.pause();
		main.resume();
		filter.stop();
		settle();
		return ((GridView) main.get().findViewById(R.id.grid_category)).getAdapter().getCount();
	}

	/** Clicks a child row; returns whether it shows its mark. */
	static boolean pick(ExpandableListView list, int group, int child) {
		// A null convertView makes the adapter build a new row for this child. The click and the
		// mark check then act on that row alone, without it being laid out in the list.
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		row.performClick();
		return row.findViewById(R.id.icon_check).getVisibility() == View.VISIBLE;
	}

	@Test
	public void movieFilterFetchesMissingGenresWithRetryAndReloadsTheList() {
		AppConfig.genres = null;
		// The genre request fails on connect, so after settle the loading panel gives way to the
		// retry panel.
		ApiConstants.baseUrl = "http://127.0.0.1:1/api"; // nothing listens there
		ActivityController<FilterMoviesActivity> c = openFilter(0, FilterMoviesActivity.class);
		Activity f = c.get();
		View loading = f.findViewById(R.id.rela_loading_filter_movie);
		View retry = f.findViewById(R.id.Rela_retry_film);
		assertEquals(View.VISIBLE, loading.getVisibility());
		settle();
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(View.GONE, loading.getVisibility());

		ApiConstants.baseUrl = server.baseUrl();
		f.findViewById(R.id.btretry_film).performClick();
		// Retry shows the loading panel at once, before settle lets the request finish.
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, retry.getVisibility());
		settle();
		ExpandableListView list = (ExpandableListView) f.findViewById(R.id.listViewFilterMovie);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// There are two groups: four sort rows and 13 genre rows, the first of which is All
		// Genres.
		assertEquals(2, a.getGroupCount());
		assertEquals(4, a.getChildrenCount(0));
		assertEquals(13, a.getChildrenCount(1));
		assertEquals("All Genres", a.getChild(1, 0));

		assertTrue(pick(list, 0, 2)); // Name
		assertTrue(pick(list, 1, 10)); // Horror, key 10
		// Sort row 2 turns into sort=3, and the Horror row's key 10 turns into filter=10.
		assertTrue(UrlBuilder.buildMovieQuery().contains("&sort=3&filter=10&"));
		// Four items come back under Horror, which shows that main's resume reloaded the grid with
		// the new filter.
		assertEquals(4, back(c));
	}

	@Test
	public void tvFilterSetsSortStatusGenreAndReloadsTheList() {
		ActivityController<FilterTVShowActivity> c = openFilter(1, FilterTVShowActivity.class);
		ExpandableListView list = (ExpandableListView) c.get().findViewById(R.id.listViewFilterTV);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		assertEquals(3, a.getGroupCount());
		assertEquals(3, a.getChildrenCount(1));
		assertEquals(13, a.getChildrenCount(2));

		assertTrue(pick(list, 0, 1)); // Top Rated
		assertTrue(pick(list, 1, 1)); // Ongoing
		assertTrue(pick(list, 2, 0)); // All Genres
		// Top Rated at row 1 gives sort=2, Ongoing at row 1 gives status=0, and All Genres gives
		// filter=-1. Seven shows match these picks.
		assertTrue(UrlBuilder.buildTvShowQuery().contains("&sort=2&filter=-1&status=0&"));
		assertEquals(7, back(c));
	}
}
