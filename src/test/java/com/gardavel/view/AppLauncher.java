/*
 * Walks the app's real start path under Robolectric against whatever server ApiConstants.baseUrl
 * points at. Splash is launched, and its AsyncTasks and main-looper messages are drained.
 * MainActivity is then built from the intent Splash started, and the same draining runs again.
 * Finally the screen, the drawer titles and the grid items are printed. AsyncTasks go to a paused
 * executor, so network work runs only when runAll is called, and that makes the order of loads and
 * UI updates fixed.
 */
package com.gardavel.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.gardavel.model.MediaItem;
import com.gearsteam.cartoonshare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The README's start: launches Splash against the running API server (ApiConstants.baseUrl),
 * follows it to MainActivity and prints what that screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		PausedExecutorService executor = new PausedExecutorService();
		// From here on every AsyncTask queues on this executor instead of running on its own.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// runAll returns how many tasks it ran. The loop stops once a pass runs none, after idling
		// the looper so that task results that start new tasks are posted.
		while (executor.runAll() > 0) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// This is the intent Splash started, with its extras. MainActivity gets exactly what
		// Splash would pass it.
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The looper is idled first, so MainActivity's posted work can queue its first load before
		// the executor runs.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.runAll() > 0);
		System.out.println("Screen: " + next.getComponent().getShortClassName() + ", title: " + main.getSupportActionBar().getTitle());
		ListView drawer = (ListView) main.findViewById(R.id.listview_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			// Each drawer item is the title string, because DrawerListAdapter.getItem returns
			// titles[position].
			System.out.println("  drawer row " + i + ": " + drawer.getAdapter().getItem(i));
		}
		GridView grid = (GridView) main.findViewById(R.id.grid_category);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The grid adapter's items are MediaItem, so the cast holds for the main grid.
			MediaItem item = (MediaItem) grid.getAdapter().getItem(i);
			System.out.println("  grid item " + item.getId() + ": " + item.getName());
		}
	}
}
