/*
 * Shows the starred items from FavoritesRepository in MovieListFragment's grid and adapter. It
 * replaces the network load with one local read, which runs again every time the fragment resumes.
 */
package com.gardavel.view;

import android.view.View;

import com.data.FavoritesRepository;
import com.gardavel.model.MediaItem;

import java.util.ArrayList;

/**
 * Drawer row 4: the items starred on the detail screen, in the same grid and with the same tap,
 * read from the local store instead of the network. No menu items.
 */
public final class FavoritesFragment extends MovieListFragment {

	/**
	 * resetPaging also leaves maxPage at 0, so scrolling never asks for another page.
	 */
	@Override
	protected void retryLoad() {
		resetPaging();
		ArrayList<MediaItem> starred = new FavoritesRepository(getActivity()).getStarredItems();
		// The whole list arrives in one call, so the progress indicator is hidden right after it
		// is added.
		adapter.addCategories(starred);
		hideProgress();

		// With no stars the grid stays empty and the message explains it. Otherwise a message left
		// from an earlier empty load is hidden again.
		if (starred.isEmpty()) {
			emptyText.setText("No favorites yet");
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}

	// A star added or removed on the detail screen shows on return.
	@Override
	public void onResume() {
		super.onResume();
		retryLoad();
	}
}
