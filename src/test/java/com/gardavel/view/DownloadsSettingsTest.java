/*
 * Robolectric tests of MainActivity's Downloads and Settings screens, driven through the drawer
 * list, the options menu and the alert that a grid item opens. The downloads test records one
 * TV-show download in FavoritesRepository and creates a matching empty file on external storage.
 * It then checks the per-type lists, playback in MyPlayer, the chooser for other players, and that
 * deletion removes both the file and the record. The settings test checks the stored kids-mode and
 * screen-mode values, the keep-screen-on flag, the share and mail choosers, and that kids mode
 * drops the blocked items from the movie grid.
 */
package com.gardavel.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.config.AppConfig;
import com.data.FavoritesRepository;
import com.gardavel.model.MediaItem;
import com.gearsteam.cartoonshare.R;
import com.lanrotra.lib.MyPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class DownloadsSettingsTest extends AppTestBase {

	/**
	 * performItemClick with a null view goes straight to the list's item listener, and the row is
	 * passed as both the position and the id.
	 */
	private void tap(MainActivity main, int list, int row) {
		((ListView) main.findViewById(list)).performItemClick(null, row, row);
		settle();
	}

	private void menu(MainActivity main, int id) {
		// A fresh RoboMenu is filled by the activity's own menu code, so findItem(id) returns the
		// real item, which is then selected the way the options panel would select it.
		RoboMenu m = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.findItem(id));
		settle();
	}

	private AlertDialog tapDownload(MainActivity main) {
		((GridView) main.findViewById(R.id.grid_category)).performItemClick(null, 0, 0);
		// The item click opens its alert at once, so the latest alert belongs to this item. Its
		// neutral button starts MyPlayer, the positive button (Custom) starts a chooser, and the
		// negative button deletes.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void downloadsListByTypeAndPlayOrDelete() throws Exception {
		MainActivity main = startApp();
		MediaItem show = new MediaItem();
		show.setId("209");
		show.setName("Copper Valley");
		show.setType("1");
		// The stored path is relative, and the file created below puts it under CartoonHD/Download
		// on external storage, which is the full path the player intent is expected to carry.
		new FavoritesRepository(main).addDownload(show, "Copper Valley/Episode 1.mp4", "Episode 1");
		File file = new File(Environment.getExternalStorageDirectory(), "CartoonHD/Download/Copper Valley/Episode 1.mp4");
		file.getParentFile().mkdirs();
		// The file stays empty, because the test only checks its path, that it can be opened, and
		// that it gets deleted.
		assertTrue(file.createNewFile());

		// Drawer row 5 opens the downloads list. The movie type is selected first to see the
		// empty-collection text, then the TV type to see the one item.
		tap(main, R.id.listview_drawer, 5);
		menu(main, R.id.menu_movies);
		TextView empty = (TextView) main.findViewById(R.id.txtIsEmpty);
		assertEquals("Your collection of Movie downloads is empty", empty.getText().toString());
		menu(main, R.id.menu_tvshow);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(1, ((GridView) main.findViewById(R.id.grid_category)).getAdapter().getCount());

		tapDownload(main).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(MyPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(file.getPath(), play.getStringExtra("VIDEO"));
		assertEquals("-1", play.getStringExtra("ID"));
		assertEquals("Episode 1", play.getStringExtra("NAME"));
		tapDownload(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Custom
		settle();
		Intent custom = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps the real intent, and its data URI must open for reading through the
		// content resolver, which shows that it points at the existing file.
		assertNotNull(main.getContentResolver().openFileDescriptor(custom.getData(), "r"));

		tapDownload(main).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(file.exists());
		// After the delete, both the file and the repository record are gone, and the list falls
		// back to the empty text for TV shows.
		assertTrue(new FavoritesRepository(main).getDownloads("1").isEmpty());
		assertEquals("Your collection of TV Show downloads is empty", empty.getText().toString());
	}

	@Test
	public void settingsSaveKidsModeAndScreenModeAndStartContacts() {
		// With every genre allowed, the final check is meaningful: without kids mode, the first
		// page of 12 would include both blocked ids.
		AppConfig.movieSort = 1; // most viewed first: blocked 105 and 115 are on page 1
		AppConfig.movieFilter = "-1";
		MainActivity main = startApp();
		// Drawer row 6 is Settings. Its first mode row switches kids mode from the default 0 to a
		// stored 1.
		tap(main, R.id.listview_drawer, 6);
		tap(main, R.id.list_mode_setting, 0);
		assertEquals(1, main.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("key_kidsmode", 0));

		// Screen mode starts on. The first tap stores 0 and clears FLAG_KEEP_SCREEN_ON, and the
		// second tap sets the flag again.
		tap(main, R.id.list_mode_setting, 1);
		assertEquals(0, main.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("key_screenmode", 1));
		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		tap(main, R.id.list_mode_setting, 1);
		assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		tap(main, R.id.list_contact_setting, 0);
		// Each contact row starts a chooser, and EXTRA_INTENT holds the share or mail intent
		// inside it.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://127.0.0.1/share/app", share.getStringExtra(Intent.EXTRA_TEXT));
		tap(main, R.id.list_contact_setting, 1);
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:support@example.com", mail.getDataString());

		tap(main, R.id.listview_drawer, 0);
		GridView grid = (GridView) main.findViewById(R.id.grid_category);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ids.add(((MediaItem) grid.getAdapter().getItem(i)).getId());
		}
		// The grid holds 12 items and neither blocked id, because kids mode, switched on above, is
		// still in effect when the movie list loads.
		assertEquals(12, ids.size());
		assertFalse(ids.contains("105") || ids.contains("115"));
	}
}
