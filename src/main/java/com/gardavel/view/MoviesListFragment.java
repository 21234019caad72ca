/*
 * Drives the paged movie grid on top of MovieListFragment. Subclasses change only the query and
 * the filter screen, so the TV and newest lists reuse the same load, paging and menu code. A full
 * load resets the shared paging and cancels a pending request, while loading more simply asks for
 * the page the base class has already advanced to. Returning from the filter screen triggers a
 * full reload.
 */
package com.gardavel.view;

import android.content.Intent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.lanrotra.util.UrlBuilder;
import com.gearsteam.cartoonshare.R;

/**
 * Drawer row 0: the paged movie grid, with the sort and genre picked in FilterMoviesActivity.
 */
public class MoviesListFragment extends MovieListFragment {

	/** The query of the current page; the other drawer lists give theirs. */
	protected String pageQuery() {
		// The query is built from the static filter state, so it reflects whatever
		// FilterMoviesActivity saved.
		return UrlBuilder.buildMovieQuery();
	}

	protected Class<?> filterScreen() {
		return FilterMoviesActivity.class;
	}

	/**
	 * Paging is static and shared with the other lists, so every full load starts again from page
	 * 1 with an empty grid. A load still pending from before is cancelled so it cannot append.
	 */
	@Override
	protected void retryLoad() {
		resetPaging();
		updateProgressViews(true, true);
		// Cancelling before the new load keeps an answer for the old page or the old filter from
		// landing in the cleared grid.
		dataLoader.cancelLoad();
		dataLoader.load(pageQuery(), responseListener);
	}

	// The base class has already advanced AppConfig.currentPage.
	@Override
	protected void onLoadMore() {
		updateProgressViews(true, false);
		// There is no cancel here, because a more-load only appends the next page to what is
		// already shown.
		dataLoader.load(pageQuery(), responseListener);
	}

	// Called on return from the filter screen.
	@Override
	protected void onRefresh() {
		retryLoad();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.activity_main, menu);
		// The type switch, the star and the sort belong to other screens. The menu keeps only
		// filter and search.
		menu.findItem(R.id.menu_movies).setVisible(false);
		menu.findItem(R.id.menu_tvshow).setVisible(false);
		menu.findItem(R.id.menu_fav).setVisible(false);
		menu.findItem(R.id.menu_sort).setVisible(false);
		// super runs after the inflate and hiding, so the base class sees the prepared menu.
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_filter:
				// The filter screen comes from the subclass, so TvShowListFragment opens
				// FilterTVShowActivity here.
				startActivity(new Intent(getActivity(), filterScreen()));
				break;
			case R.id.menu_search:
				startActivity(new Intent(getActivity(), FrmSearch.class));
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
