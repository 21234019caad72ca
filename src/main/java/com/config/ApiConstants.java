/*
 * Holds the address every API request is built on and the three parallel arrays that fill the
 * navigation drawer; DrawerListAdapter reads the arrays by the same position, and MainActivity's
 * row order must match them.
 */
package com.config;

import com.gearsteam.cartoonshare.R;

/**
 * The API's address and the main drawer's rows.
 */
public final class ApiConstants {

	/**
	 * The API stand-in on this machine (stubs/server); the "api.baseUrl" system property points
	 * it elsewhere.
	 */
	public static String baseUrl = System.getProperty("api.baseUrl", "http://localhost:8089/api");

	/** Hidden string; UIApplication runs it through Decoder.decode. */
	public static String securedBase = "hidden-placeholder";

	// One entry per drawer row, in MainActivity's order.
	public static String[] drawerTitles = { "Movies", "TV Shows", "Newest", "Boxes",
			"Favorites", "Downloads", "Settings" };
	/**
	 * Each subtitle sits under the title at the same index, so this array must stay as long as
	 * drawerTitles.
	 */
	public static String[] drawerSubtitles = { "All movies", "All TV shows", "Latest additions",
			"Collections", "Your starred items", "Downloaded videos", "Kids mode, screen, contact" };
	/**
	 * These are icon resources, not text, and follow the same order; a shorter array makes
	 * DrawerListAdapter throw when it binds the last rows.
	 */
	public static int[] drawerIcons = { R.drawable.ic_nav_movies, R.drawable.ic_nav_tv,
			R.drawable.ic_nav_newest, R.drawable.ic_nav_boxes, R.drawable.ic_nav_favorites,
			R.drawable.ic_nav_downloads, R.drawable.ic_nav_settings };
}
