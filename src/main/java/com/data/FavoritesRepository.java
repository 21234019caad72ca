/*
 * Keeps the starred items and the downloaded videos in two tables of one SQLite file. The detail
 * screen adds a star or a download, FavoritesFragment lists the stars, and the downloads screen
 * lists the downloads as Category rows. One remove call covers both tables, because a star is
 * keyed by the item id and a download by its path. Each call opens the database through the helper
 * and closes its own cursor. It keeps no other state.
 */
package com.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardavel.model.Category;
import com.gardavel.model.MediaItem;

import java.util.ArrayList;

/**
 * Stores the starred items and the downloaded videos in SQLite. A download is keyed by its path
 * in the download folder, which is also the id its Category carries.
 */
public final class FavoritesRepository extends SQLiteOpenHelper {

	public FavoritesRepository(Context context) {
		// The file name and version 1 are fixed. onUpgrade does nothing, so raising the version
		// number would keep the old tables as they are.
		super(context, "favorites.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id is the primary key, so an item can be starred only once.
		db.execSQL("CREATE TABLE favorites (id TEXT PRIMARY KEY, name TEXT, image TEXT, block TEXT, type TEXT)");
		// The path is the key, so a second download to the same path replaces the first row
		// instead of adding one.
		db.execSQL("CREATE TABLE downloads (path TEXT PRIMARY KEY, item_id TEXT, name TEXT, type TEXT, title TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stars the item. */
	public void addFavorite(MediaItem item) {
		ContentValues values = new ContentValues();
		values.put("id", item.getId());
		values.put("name", item.getName());
		values.put("image", item.getImage());
		values.put("block", item.getBlock());
		values.put("type", item.getType());
		// Replace removes the conflicting row and inserts a new one with a new rowid. Starring an
		// item that is already starred therefore moves it to the end of getStarredItems' rowid
		// order.
		getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Records a downloaded video of the item: its path in the download folder and its title. */
	public void addDownload(MediaItem item, String path, String title) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("item_id", item.getId());
		values.put("name", item.getName());
		values.put("type", item.getType());
		values.put("title", title);
		getWritableDatabase().insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean checkFavorite(String id) {
		// String.valueOf turns a null id into the text "null", so a null id never matches a real
		// row and the query does not fail.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM favorites WHERE id = ?", new String[] { String.valueOf(id) });
		// moveToFirst is true exactly when at least one row matched.
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	/** Unstars an item by its id, or removes one download entry by its Category id. */
	public void removeFavorite(String id) {
		// The same value is tried against both keys. Passing an item id unstars it, passing a
		// download's Category id deletes that download, and a value that matches neither deletes
		// nothing.
		String[] args = { String.valueOf(id) };
		SQLiteDatabase db = getWritableDatabase();
		db.delete("favorites", "id = ?", args);
		db.delete("downloads", "path = ?", args);
	}

	/** The downloads of one media type ("0" movies, "1" TV): name, video title, path. */
	public ArrayList<Category> getDownloads(String mediaType) {
		ArrayList<Category> list = new ArrayList<Category>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT path, name, title FROM downloads WHERE type = ? ORDER BY rowid", new String[] { mediaType });
		while (cursor.moveToNext()) {
			Category category = new Category();
			// The id and the path both come from column 0. The download's path is therefore its
			// id, which is what lets removeFavorite(category.id) delete it. DetailTest expects
			// "Ashfall Road/Full Movie.mp4" here.
			category.id = cursor.getString(0);
			category.path = cursor.getString(0);
			category.name = cursor.getString(1);
			category.title = cursor.getString(2);
			list.add(category);
		}
		cursor.close();
		return list;
	}

	/** The starred items, oldest first. */
	public ArrayList<MediaItem> getStarredItems() {
		ArrayList<MediaItem> list = new ArrayList<MediaItem>();
		// The full row is read back, so the grid can open the detail screen without a network
		// call.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name, image, block, type FROM favorites ORDER BY rowid", null);
		while (cursor.moveToNext()) {
			MediaItem item = new MediaItem();
			item.setId(cursor.getString(0));
			item.setName(cursor.getString(1));
			item.setImage(cursor.getString(2));
			item.setBlock(cursor.getString(3));
			item.setType(cursor.getString(4));
			list.add(item);
		}
		cursor.close();
		return list;
	}
}
