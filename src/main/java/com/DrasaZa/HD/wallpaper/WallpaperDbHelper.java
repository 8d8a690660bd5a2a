/*
 * Stores wallpaper rows in table DrasaZa of the SQLite database "Wallpaper": an id, an image URL
 * and a text favorite flag, "t" or "f". Each method opens the database, runs one query or change,
 * and closes it before returning, so callers never keep a handle. Import code inserts rows, the
 * screens read either all rows or only "t" rows, and toggleFavorite flips one row's flag by id. An
 * upgrade drops the table, losing every row and flag.
 */
package com.DrasaZa.HD.wallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * dbPath: local storage path for the database
 **/
public class WallpaperDbHelper extends SQLiteOpenHelper {

	/**
	 * Static, so each construction overwrites it with the database file path; nothing in this
	 * class reads it.
	 */
	public static String dbPath;
	Context context;

	public WallpaperDbHelper(Context context) {
		super(context, "Wallpaper", null, 1);
		dbPath = context.getDatabasePath("Wallpaper").getPath();
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id INTEGER PRIMARY KEY aliases the rowid, so inserts that omit id get the next number,
		// starting at 1 on an empty table.
		String CREATE_WALLPAPER_TABLE = "CREATE TABLE DrasaZa(id INTEGER PRIMARY KEY,imageURL TEXT,isFav TEXT)";
		db.execSQL(CREATE_WALLPAPER_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS DrasaZa");
		// Create tables again
		onCreate(db);
	}

	void insertWallpaper(WallpaperImage image) {
		// Get reference of writable DB
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("imageURL", image.getUrl());
		values.put("isFav", image.getIsFav());
		// The new row id, or -1 on failure, is not passed back to the caller.
		db.insert("DrasaZa", null, values);
		db.close();
	}

	/**
	 * When no row has this id, moveToFirst fails and the getString calls throw, because the cursor
	 * stays before the first row.
	 */
	WallpaperImage getWallpaper(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("DrasaZa", new String[]{"id","imageURL", "isFav"}, "id=?",
				new String[]{String.valueOf(id)}, null, null, null, null);
		if (cursor != null) cursor.moveToFirst();
		WallpaperImage wallpaper = new WallpaperImage(Integer.parseInt(cursor.getString(0)), cursor.getString(1),
				cursor.getString(2));
		cursor.close();
		db.close();
		return wallpaper;
	}

	public List<WallpaperImage> getAllWallpapers() {
		List<WallpaperImage> wallpaperList = new ArrayList<>();
		// Indexes 0 to 2 below rely on the column order id, imageURL, isFav from the table
		// definition; with no ORDER BY, rows come in SQLite's order.
		String selectQuery = "SELECT  * FROM DrasaZa";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// An empty table skips the loop and returns an empty list.
		if (cursor.moveToFirst()) {
			do {
				WallpaperImage wallpaper = new WallpaperImage();
				wallpaper.setId(Integer.parseInt(cursor.getString(0)));
				wallpaper.setUrl(cursor.getString(1));
				wallpaper.setIsFav(cursor.getString(2));
				wallpaperList.add(wallpaper);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return wallpaperList;
	}

	public int toggleFavorite(WallpaperImage image) {
		// Only the id and the flag held by the passed object are read: an object still holding "f"
		// writes "t" even if the row already has "t".
		String key = String.valueOf(image.getId());
		String isFav = image.getIsFav();
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();

		// Any flag other than "f" counts as a favorite and is switched to "f".
		if (isFav.equals("f")) {
			values.put("isFav", "t");
			Toast.makeText(context, "Favorite", Toast.LENGTH_SHORT).show();
		} else {
			values.put("isFav", "f");
			Toast.makeText(context, "Unfavorite", Toast.LENGTH_SHORT).show();
		}

		// updating row
		int updated = db.update("DrasaZa", values, "id = ?", new String[]{key});
		db.close();
		return updated;
	}

	public List<WallpaperImage> getFavoriteWallpapers() {

		List<WallpaperImage> wallpaperList = new ArrayList<>();
		// Matches only the exact text t, so rows stored with "f" are left out.
		String selectQuery = "SELECT  id,imageURL,isFav FROM DrasaZa" + " WHERE isFav = 't' ";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				WallpaperImage wallpaper = new WallpaperImage();
				wallpaper.setId(Integer.parseInt(cursor.getString(0)));
				wallpaper.setUrl(cursor.getString(1));
				wallpaper.setIsFav(cursor.getString(2));

				wallpaperList.add(wallpaper);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return wallpaperList;
	}

	public int getCount() {
		String countQuery = "SELECT  * FROM DrasaZa";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		// The count is the number of rows the full-table cursor returns.
		int cnt = cursor.getCount();
		cursor.close();
		db.close();
		return cnt;
	}
}
