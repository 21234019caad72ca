/*
 * Holds mutable static fields that every screen reads and writes without locking. UIApplication
 * fills the device data, JsonParser.parseConfig fills the server config, SettingsFragment writes
 * the two switches, and the list fragments move the paging counters. Because the paging and filter
 * fields are static, every list screen shares them, so each full load must reset them before it
 * asks for its first page. The starting values below are the state until the config has arrived.
 */
package com.config;

/**
 * App-wide state shared by every screen: device and version data (UIApplication), the server's
 * config (JsonParser.parseConfig), the user's settings, the paging and filter state of the lists,
 * the ad counters and the screen sizes (Splash).
 */
public final class AppConfig {

	// Device and version data, filled by UIApplication and sent with every query.
	public static String versionName = "";
	public static String versionCode = "";
	public static String packageNameHash = "";
	public static String deviceId = "";
	public static String signatureHash = "";
	public static String countryIso = "";
	public static String deviceName = "";
	public static String signApp = "";

	// Keys: the data key decrypts every answer; the session and film keys come from AppSession.
	public static String dataKey = "c8Hd2Lq9Vx4Tn7Wm";
	public static String sessionKey = "";
	public static String filmKey = "";
	public static String decodeKey = "";
	public static String securedPrimary = "";
	public static String securedSecondary = "";

	// Settings: blockId 1 (kids mode) hides the items marked block_18; keepScreenOn 1 keeps the
	// screen on.
	public static int blockId = 0;
	/**
	 * SettingsFragment.saveMode writes both switches here and under "key_kidsmode" and
	 * "key_screenmode", so the value takes effect without a restart.
	 */
	public static int keepScreenOn = 1;

	// Server config.
	public static String updateFlag = "0";
	public static String requireNewVersion = "0";
	public static String linkNewVersion = null;
	public static String newVersionMessage = "";
	public static boolean updateShown = false;
	public static String pid = null;
	public static String savedPid = "-1";
	public static String defaultPid = "-1";
	public static boolean messageShown = false;
	public static int pType = 0;
	public static String pMessage = "";
	public static String pUrl = "";
	/**
	 * SettingsFragment sends shareLink as the share text and builds "mailto:" plus mailCenter.
	 * Until the config fills them, sharing sends empty text and mail opens with no address.
	 */
	public static String shareLink = "";
	public static String mailCenter = "";
	public static String playErrorMessage = "Error playing video";

	// Ads: adsEnabled 1 turns ads on; adType "1" tries AdMob before StartApp.
	public static int adsEnabled = 0;
	public static String adType = "0";
	public static String adUnitId = "ca-app-pub-0000000000000000/0000000000";
	public static String interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000001";
	public static int numAdsFull = 3;
	public static int totalAdsFull = 5;
	public static int adCounter = 0;
	public static int fullAdsShown = 0;
	public static int resumePosition = 0;
	public static int resumeLimit = 1;

	// Paging of the category lists and boxes, and of the search.
	public static int currentPage = 1;
	/**
	 * currentPage starts at 1, and MoviesListFragment's base class advances it before onLoadMore.
	 * maxPage stays 0 after resetPaging, and FavoritesFragment relies on that so scrolling asks
	 * for no further page.
	 */
	public static int totalRecord = 0;
	public static int maxPage = 0;
	public static int pageOffset = 0;
	public static int catalogOffset = 0;
	/**
	 * The search keeps a separate page and offset, so a search does not move the category lists'
	 * paging.
	 */
	public static int searchPage = 1;
	public static int searchTotalRecord = 0;
	public static int searchPageLimit = 0;
	public static int searchOffset = 0;

	// Filters: genres are the config's names, filterValues their keys, in the same order.
	public static String[] genres = null;
	public static String[] filterValues = null;
	public static String[] sortOptions = { "Most Viewed", "Top Rated", "Name", "Newest" };
	public static String[] statusOptions = { "All", "Ongoing", "Completed" };
	public static String movieSortName = "";
	public static String movieGenreName = "";
	/**
	 * The movie sort starts at 1 and the movie genre at "-1", the same shape as the TV fields that
	 * FilterStates.resetState restores.
	 */
	public static int movieSort = 1;
	public static String movieFilter = "-1";
	public static String tvSortName = "";
	public static String tvStatusName = "";
	public static String tvGenreName = "";
	public static int tvSort = 1;
	public static int tvStatus = 0;
	/**
	 * These starting values (sort 1, status 0, filter "-1", empty names) are exactly the ones
	 * FilterStates.resetState writes back.
	 */
	public static String tvFilter = "-1";
	public static boolean refreshOnResume = false;

	// Screen state.
	public static boolean favorited = false;
	public static int selectedIndex = -1;
	/**
	 * DetailTest sets this to 300 and expects the detail poster to be 300 high. Any test that
	 * changes it affects later tests, because the field is static.
	 */
	public static int categoryIconHeight = 300;
	public static int itemSize = 200;
	public static int bannerHeight = 100;
	public static int configValue = 200;
}
