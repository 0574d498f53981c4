/*
 * Opens the app's SQLite file at version 1 and creates its two tables the first time the file is
 * made. The watched table holds one row per recorded play and favourites holds saved videos and
 * series. Add_watched appends a row and check_newsById counts a channel's rows, so together they
 * tell whether a channel was played.
 */
package com.solrolin.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: the watched videos, and the favourites that MovieReposity keeps. */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "videos.db";
    private static final int DATABASE_VERSION = 1;

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither table has a key or unique constraint, so inserting the same values twice keeps
        // both rows.
        db.execSQL("CREATE TABLE watched (channel_id TEXT, title TEXT, studio TEXT, description TEXT, card_image_url TEXT, video_url TEXT)");
        db.execSQL("CREATE TABLE favourites (id INTEGER, type TEXT, channel_id TEXT, cat_id TEXT, season_id TEXT, title TEXT, studio TEXT, description TEXT, card_image_url TEXT, video_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void Add_watched(String channel_id, String title, String studio, String description, String card_image_url, String video_url) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channel_id);
        values.put("title", title);
        values.put("studio", studio);
        values.put("description", description);
        values.put("card_image_url", card_image_url);
        values.put("video_url", video_url);
        getWritableDatabase().insert("watched", null, values);
    }

    /**
     * Returns 0 when the channel has no row, or the full row count when the channel was added more
     * than once.
     */
    public int check_newsById(String channel_id) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "watched", "channel_id = ?", new String[]{channel_id});
    }
}
