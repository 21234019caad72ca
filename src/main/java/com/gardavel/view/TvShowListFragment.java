/*
 * Lists TV shows by reusing MoviesListFragment's paging and menu. Only the query and the filter
 * screen differ.
 */
package com.gardavel.view;

import com.lanrotra.util.UrlBuilder;

/**
 * Drawer row 1: the paged TV show grid, with the sort, status and genre picked in
 * FilterTVShowActivity.
 */
public final class TvShowListFragment extends MoviesListFragment {

	@Override
	protected String pageQuery() {
		return UrlBuilder.buildTvShowQuery();
	}

	@Override
	protected Class<?> filterScreen() {
		return FilterTVShowActivity.class;
	}
}
