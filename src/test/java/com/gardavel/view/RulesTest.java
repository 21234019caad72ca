/*
 * Robolectric unit tests, run without the app's screens, of the rules the UI tests rest on. They
 * check how saved filter picks turn into query parameters, how favorites and downloads share one
 * repository yet stay separate, and that CryptoUtils.decrypt undoes ApiServer.encrypt. Filter
 * picks are static state, so each query is read right after the saves that set it.
 */
package com.gardavel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.SparseArray;

import apistub.ApiServer;

import com.config.AppConfig;
import com.data.FavoritesRepository;
import com.gardavel.adapter.FilterAdapter;
import com.gardavel.adapter.FilterGroup;
import com.gardavel.adapter.SelectionFilterAdapter;
import com.gardavel.model.Category;
import com.gardavel.model.MediaItem;
import com.lanrotra.util.CryptoUtils;
import com.lanrotra.util.UrlBuilder;
import com.util.FilterStates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules the jobs rest on: filter picks, the favorites store, the protocol's decryption. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void filterPicksReachTheQueriesAndResetClearsTheTvPick() {
		// Index 3 of these values is "10", which is how the Horror pick at row 3 becomes
		// filter=10.
		AppConfig.filterValues = new String[] { "-1", "1", "2", "10" };
		FilterAdapter.saveSelection("Name", 0, 2);
		FilterAdapter.saveSelection("Horror", 1, 3);
		assertTrue(UrlBuilder.buildMovieQuery().contains("&sort=3&filter=10&"));

		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// The adapter gets no groups, and saveSelection is called directly with a label, a group
		// and a row.
		SelectionFilterAdapter tv = new SelectionFilterAdapter(activity, new SparseArray<FilterGroup>());
		tv.saveSelection("Top Rated", 0, 1);
		tv.saveSelection("Completed", 1, 2);
		tv.saveSelection("Action", 2, 1);
		// Worked: Top Rated at row 1 gives sort=2, Completed at row 2 gives status=1, and Action
		// at row 1 gives filter=1 from filterValues.
		assertTrue(UrlBuilder.buildTvShowQuery().contains("&sort=2&filter=1&status=1&"));
		FilterStates.resetState();
		assertTrue(UrlBuilder.buildTvShowQuery().contains("&sort=1&filter=-1&status=-1&"));
	}

	@Test
	public void favoritesAndDownloadsAreKeptApart() {
		FavoritesRepository repository = new FavoritesRepository(RuntimeEnvironment.getApplication());
		MediaItem movie = item("101", "0");
		MediaItem show = item("201", "1");
		repository.addFavorite(movie);
		repository.addDownload(movie, "Copper Harbor/Full Movie.mp4", "Full Movie");
		repository.addDownload(show, "Show/Episode 1.mp4", "Episode 1");
		assertTrue(repository.checkFavorite("101"));
		assertFalse(repository.checkFavorite("201"));

		ArrayList<Category> movies = repository.getDownloads("0");
		assertEquals(1, movies.size());
		assertEquals("Full Movie", movies.get(0).title);
		assertEquals("Copper Harbor/Full Movie.mp4", movies.get(0).path);
		assertEquals(1, repository.getDownloads("1").size());

		// Deleting a download leaves the star; unstarring leaves the downloads.
		repository.removeFavorite(movies.get(0).id);
		assertTrue(repository.checkFavorite("101"));
		assertEquals(0, repository.getDownloads("0").size());
		repository.removeFavorite("101");
		assertFalse(repository.checkFavorite("101"));
		assertEquals(0, repository.getStarredItems().size());
		assertEquals(1, repository.getDownloads("1").size());
	}

	@Test
	public void decryptUndoesTheServersEncryptionAndGivesNullOnBadInput() throws Exception {
		String key = "0123456789abcdef";
		// A round trip with the same 16-character key returns the plain text, while a different
		// key, or input that is not Base64, makes decrypt return null instead of throwing.
		assertEquals("360#http://a/b.mp4", CryptoUtils.decrypt(ApiServer.encrypt("360#http://a/b.mp4", key), key));
		assertNull(CryptoUtils.decrypt(ApiServer.encrypt("text", key), "fedcba9876543210"));
		assertNull(CryptoUtils.decrypt("not base64 at all!", key));
	}

	private static MediaItem item(String id, String type) {
		MediaItem item = new MediaItem();
		item.setId(id);
		item.setName("Item " + id);
		item.setType(type);
		return item;
	}
}
