package com.gardavel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.config.AppConfig;
import com.gearsteam.cartoonshare.R;
import com.lanrotra.util.AppUtils;

import java.time.Duration;

import org.junit.Test;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTestBase {

	@Test
	public void splashLoadsConfigAndOpensMainWithDrawerAndMovies() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.txtversion)).getText().toString());
		settle();
		assertTrue(splash.isFinishing());
		assertEquals(13, AppConfig.genres.length);
		assertEquals("support@example.com", AppConfig.mailCenter);

		MainActivity main = follow(splash, MainActivity.class);
		ListView drawer = (ListView) main.findViewById(R.id.listview_drawer);
		assertEquals(7, drawer.getAdapter().getCount());
		GridView grid = (GridView) main.findViewById(R.id.grid_category);
		assertTrue(grid.getAdapter().getCount() >= 12);
		assertEquals("Movies", main.getSupportActionBar().getTitle());
	}

	@Test
	public void startWithoutTelephonyUsesTheAndroidId() {
		UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
		((ShadowContextImpl) Shadow.extract(app.getBaseContext())).removeSystemService(Context.TELEPHONY_SERVICE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		app.onCreate();
		assertEquals(AppUtils.md5("9774d56d682e549c"), AppConfig.deviceId);
		assertEquals("", AppConfig.countryIso);
	}

	@Test
	public void drawerRowsSwapTheScreenHomeTogglesTheDrawerAndBackAsksToExit() {
		MainActivity main = startApp();
		ListView drawer = (ListView) main.findViewById(R.id.listview_drawer);
		drawer.performItemClick(null, 3, 3);
		settle();
		assertEquals("Boxes", main.getSupportActionBar().getTitle());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BoxFragment);

		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		ActionMenuItem home = new ActionMenuItem(main, 0, android.R.id.home, 0, 0, "Home");
		main.onOptionsItemSelected(home);
		slide(layout);
		assertTrue(layout.isDrawerOpen(drawer));
		main.onOptionsItemSelected(home);
		slide(layout);
		assertFalse(layout.isDrawerOpen(drawer));

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(exit).getTitle().toString());
		assertEquals("Share It!", exit.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}

	/** Robolectric draws nothing: lets the drawer's slide run its course. */
	private static void slide(DrawerLayout layout) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		layout.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
