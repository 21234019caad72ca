/*
 * Turns server JSON responses into model objects or AppConfig settings using org.json. Each parser
 * reads fixed keys, and a missing key raises JSONException, which is printed and swallowed.
 * Callers then get null or whatever was built before the failure. parseConfig fills the ad limits
 * read by AdManager, the update and message fields read by DialogUtils, and the genre arrays.
 * parseVideoLink depends on AppSession.generateKeys having set filmKey.
 */
package com.lanrotra.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.config.AppConfig;
import com.gardavel.model.MediaItem;
import com.gardavel.model.Section;
import com.gardavel.model.Stream;
import com.gardavel.model.VideoItem;

/**
 * Parses raw JSON strings from the server API into domain objects
 * used throughout the application, such as {@link MediaItem},
 * {@link VideoItem}, and server configuration data.
 */
public final class JsonParser {

	/**
	 * Parses a JSON string containing a list of media categories.
	 * Also reads pagination info (totalrecord, numpage) and stores it in {@link AppConfig}.
	 *
	 * @param json raw JSON response string from server
	 * @param isNew 1 stores the pagination info in the browse fields,
	 *             2 in the search fields
	 * @return a list of {@link MediaItem} objects, or null if the JSON can't be read
	 */
	public static ArrayList<MediaItem> parseCategories(String json, int isNew) {
		ArrayList<MediaItem> categories = null;
		try {
			JSONObject rootObject = new JSONObject(json);
			// The list exists only once the root parses. Malformed JSON therefore returns null,
			// while a later failure returns the items added so far, possibly none.
			categories = new ArrayList<MediaItem>();

			int totalRecord = rootObject.getInt("totalrecord");
			int numPage = rootObject.getInt("numpage");
			// Pagination is stored before the items are read. For isNew other than 1 or 2, both
			// keys must still be present but their values are discarded.
			if (isNew == 1){
				AppConfig.maxPage = numPage;
				AppConfig.totalRecord= totalRecord;
			}else if (isNew == 2){
				AppConfig.searchPageLimit= numPage;
				AppConfig.searchTotalRecord= totalRecord;

			}



			JSONArray categoryArray = rootObject.getJSONArray("categories");

			// direct loop json array
			for (int i = 0; i < categoryArray.length(); i++) {

				// get single json object
				JSONObject jsonItem = categoryArray.getJSONObject(i);
				String id = jsonItem.getString("catalog_id");
				String title = jsonItem.getString("catalog_name");
				String image = jsonItem.getString("catalog_icon");
				// The server keys map onto differently named setters: option_view becomes the
				// description, block_18 the block and type_film the type.
				String description = jsonItem.getString("option_view");
				String block_18 = jsonItem.getString("block_18");
				String type_film = jsonItem.getString("type_film");

				// create new MediaItem object
				MediaItem category = new MediaItem();
				// set data using json data
				category.setId(id);
				category.setName(title);
				category.setImage(image);
				category.setDescription(description);
				category.setBlock(block_18);
				category.setType(type_film);
				// append into list
				categories.add(category);
			}

			// return categories data
			return categories;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// return categories data
		return categories;
	}

	/**
	 * Parses the server configuration JSON and stores app-wide settings in {@link AppConfig}.
	 * Includes version info, ad settings, genre list, share links, and promotional message data.
	 *
	 * @param json raw JSON response string from config endpoint
	 */
	public static void parseConfig(String json) {
		try {
			JSONObject rootObject = new JSONObject(json);

			JSONArray configArray = rootObject.getJSONArray("config");
			// Only the first config entry is read, and an empty array throws before any field
			// changes.
			JSONObject configObject = configArray.getJSONObject(0);

			AppConfig.updateFlag = configObject.getString("newversion");
			AppConfig.requireNewVersion = configObject
					.getString("require_newver");
			AppConfig.linkNewVersion = configObject.getString("link_newver");
			AppConfig.newVersionMessage = configObject
					.getString("msg_newversion");

			// These limits arrive as strings. A non-numeric value throws NumberFormatException,
			// which isn't caught here and reaches the caller, leaving the update fields above
			// already changed.
			AppConfig.numAdsFull = Integer.parseInt(configObject
					.getString("num_ads_full"));
			AppConfig.totalAdsFull = Integer.parseInt(configObject
					.getString("total_ads_full"));
			AppConfig.adsEnabled = configObject
					.getInt("ads_enable");
			AppConfig.adType = configObject
					.getString("ads_type");

			AppConfig.pid = configObject.getString("pid");
			// Any pid containing "-1", such as "-1" itself, is replaced by AppConfig.defaultPid.
			AppConfig.pid = AppConfig.pid.contains("-1") ? AppConfig.defaultPid
					: AppConfig.pid;
			AppConfig.pType = configObject.getInt("ptype");
			AppConfig.pMessage = configObject.getString("pmsg");
			AppConfig.pUrl = configObject.getString("purl");

			AppConfig.shareLink = configObject.getString("link_share");
			AppConfig.mailCenter = configObject.getString("mail_center");

			JSONArray genreArray = rootObject.getJSONArray("genres");

			// Index 0 of both parallel arrays holds "All Genres" with filter "-1", and genre i
			// lands at i + 1, so three genres give arrays of length 4.
			AppConfig.filterValues = new String[genreArray.length() + 1];
			AppConfig.genres = new String[genreArray.length() + 1];

			AppConfig.filterValues[0] = "-1";
			AppConfig.genres[0] = "All Genres";

			// direct loop json array
			for (int i = 0; i < genreArray.length(); i++) {

				// get single json object
				JSONObject jsonItem = genreArray.getJSONObject(i);
				String key = jsonItem.getString("key");
				String name = jsonItem.getString("name");

				AppConfig.filterValues[i + 1] = key;
				AppConfig.genres[i + 1] = name;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a film detail JSON response including metadata and related videos.
	 *
	 * @param json raw JSON response string from film content endpoint
	 * @return a {@link Section} with metadata in header and video items,
	 *         partially filled if parsing fails
	 */
	public static Section parseFilmDetail(String json) {
		Section section = null;
		try {
			// The section is created before parsing, so this method never returns null, and a
			// failure leaves it partly filled.
			section = new Section();
			JSONObject rootObject = new JSONObject(json);
			JSONArray metaArr = rootObject.getJSONArray("content");
			section.header = new com.gardavel.model.Metadata();
			// Every content entry overwrites the same header, so the last one wins.
			for (int j = 0; j < metaArr.length(); j++) {
				JSONObject jsonObj = metaArr.getJSONObject(j);
				section.header.setYear(jsonObj.getString("year"));
				section.header.setImdb(jsonObj.getString("imdb"));
				section.header.setStatus(jsonObj.getString("status"));
				section.header.setGenres(jsonObj.getString("genres"));
				section.header.setDescription(jsonObj.getString("descrip"));
			}

			// items is assigned only after content parses, so a failure there leaves it as Section
			// initialises it.
			JSONArray categoryArray = rootObject.getJSONArray("listvideos");

			section.items = new ArrayList<VideoItem>();

			// direct loop json array
			for (int i = 0; i < categoryArray.length(); i++) {

				// get single json object
				JSONObject jsonItem = categoryArray.getJSONObject(i);
				String id = jsonItem.getString("film_id");
				String title = jsonItem.getString("film_name");
				String image = jsonItem.getString("film_icon");

				VideoItem vi = new VideoItem(id, title, image, "");
				// append into list
				section.items.add(vi);
			}

			// return section data
			return section;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// return section data
		return section;
	}

	/**
	 * Parses the video stream link from the server response and
	 * decrypts it with the film key using {@link CryptoUtils}.
	 *
	 * @param json raw JSON response string from video link endpoint
	 * @return the decrypted video stream URL, or null if parsing fails
	 */
	public static String parseVideoLink(String json) {
		String url = null;
		try {
			JSONObject rootObject = new JSONObject(json);
			JSONArray linkArray = rootObject.getJSONArray("videos");
			JSONObject linkObject = linkArray.getJSONObject(0);

			url = linkObject.getString("film_link");
			// Decryption uses AppConfig.filmKey, so AppSession.generateKeys must have run first.
			// Only the first videos entry is used, and a JSON failure leaves url null.
			url = CryptoUtils.decrypt(url, AppConfig.filmKey);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// return link
		return url;
	}

	/**
	 * Parses a JSON list of boxes.
	 *
	 * @param json raw JSON response string from box endpoint
	 * @return a list of {@link Stream} objects, or null if json is null
	 */
	public static ArrayList<Stream> parseBoxes(String json) {
		ArrayList<Stream> boxes = null;
		// A null input returns null, while unreadable JSON returns an empty or partial list, which
		// lets callers tell the two cases apart.
		if (json != null) {
			boxes = new ArrayList<Stream>();
			try {

				JSONObject rootObject = new JSONObject(json);
				JSONArray boxArr = rootObject.getJSONArray("box");

				// direct loop json array
				for (int i = 0; i < boxArr.length(); i++) {

					// get single json object
					JSONObject jsonObj = boxArr.getJSONObject(i);
					String id = jsonObj.getString("id_box");
					String title = jsonObj.getString("name_box");
					String image = jsonObj.getString("image_box");
					Stream box = new Stream();
					box.setId(id);
					box.setName(title);
					box.setImage(image);
					// append into list
					boxes.add(box);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// return boxes
		return boxes;
	}

}
