/*
 * Lists the newest items of one media type. The menu's movies and TV icons switch the type, and
 * every switch reloads the grid from page 1 through MoviesListFragment's onRefresh. The menu must
 * be created before a tap arrives, because updateIcons uses both of the items kept here.
 */
package com.gardavel.view;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.lanrotra.util.UrlBuilder;
import com.gearsteam.cartoonshare.R;

/**
 * Drawer row 2: the newest items, movies or TV shows as picked in the menu.
 */
public final class MainTabFragment extends MoviesListFragment {

	/**
	 * 0 movies, 1 TV shows. It is an instance field, so the choice survives the view being
	 * rebuilt when the drawer comes back to this row.
	 */
	int type = 0;

	MenuItem moviesItem;
	MenuItem tvItem;

	@Override
	protected String pageQuery() {
		// The current type (0 or 1) goes straight into the category query, so a switch only
		// affects the next load.
		return UrlBuilder.buildCategoryQuery(type);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.activity_main, menu);
		// Search, favorites, sort and filter are hidden. This screen offers only the type switch.
		menu.findItem(R.id.menu_search).setVisible(false);
		menu.findItem(R.id.menu_fav).setVisible(false);
		menu.findItem(R.id.menu_sort).setVisible(false);
		menu.findItem(R.id.menu_filter).setVisible(false);

		// Kept so a tap can swap both icons; the highlighted one follows the current type.
		moviesItem = menu.findItem(R.id.menu_movies);
		tvItem = menu.findItem(R.id.menu_tvshow);
		updateIcons();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_movies:
				type = 0;
				break;
			case R.id.menu_tvshow:
				type = 1;
				break;
			default:
				// Any other item goes to MoviesListFragment, which handles filter and search.
				return super.onOptionsItemSelected(item);
		}
		updateIcons();
		// onRefresh runs retryLoad, which resets the shared paging and cancels a pending load, so
		// no page of the old type is appended.
		onRefresh();
		return true;
	}

	private void updateIcons() {
		// With type 1, for example, the movies item shows menu_movie and the TV item shows its
		// highlighted icon menu_tvsed. Exactly one of the two is ever highlighted.
		moviesItem.setIcon(type == 0 ? R.drawable.menu_movie_set : R.drawable.menu_movie);
		tvItem.setIcon(type == 1 ? R.drawable.menu_tvsed : R.drawable.menu_tv);
	}
}
