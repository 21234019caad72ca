package com.gardavel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.config.AppConfig;
import com.gearsteam.cartoonshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
