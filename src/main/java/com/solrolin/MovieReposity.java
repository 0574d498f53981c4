/*
 * Stores and reads favourites through one writable database that is opened in the constructor and
 * kept for the object's lifetime. insert writes every Movie field as a row, delete removes rows by
 * id, and getmovie counts the rows for a channel. getseries rebuilds the first Movie of type
 * series stored for a category and season.
 */
package com.solrolin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.solrolin.Database.SQLiteHelper;

/** The stored favourites: videos, and series (type "series") by category and season. */
public class MovieReposity {
    private final SQLiteDatabase mDatabase;

    public MovieReposity(Context context) {
        mDatabase = new SQLiteHelper(context).getWritableDatabase();
    }

    /**
     * Adds a row on each call without checking for one already stored, so inserting the same movie
     * twice gives two rows, which delete then removes together.
     */
    public void insert(Movie movie) {
        ContentValues values = new ContentValues();
        values.put("id", movie.getId());
        values.put("type", movie.getType());
        values.put("channel_id", movie.getChannel_id());
        values.put("cat_id", movie.getCat_id());
        values.put("season_id", movie.getSeasonId());
        values.put("title", movie.getTitle());
        values.put("studio", movie.getStudio());
        values.put("description", movie.getDescription());
        values.put("card_image_url", movie.getCardImageUrl());
        values.put("video_url", movie.getVideoUrl());
        mDatabase.insert("favourites", null, values);
    }

    public void delete(Movie movie) {
        mDatabase.delete("favourites", "id = ?", new String[]{String.valueOf(movie.getId())});
    }

    /**
     * Returns how many favourite rows share the channel, or 0 when none do; rows of any type are
     * counted, series included.
     */
    public int getmovie(String channel_id) {
        return (int) DatabaseUtils.queryNumEntries(mDatabase, "favourites", "channel_id = ?", new String[]{channel_id});
    }

    public Movie getseries(String cat_id, String seasonId) {
        Movie movie = null;
        Cursor cursor = mDatabase.query("favourites", null, "type = 'series' AND cat_id = ? AND season_id = ?",
                new String[]{cat_id, seasonId}, null, null, null);
        // Only the first matching row is read, and with no match the method returns null.
        if (cursor.moveToFirst()) {
            // The columns stand in the table's order: id, type, channel_id, cat_id, season_id, title,
            // studio, description, card_image_url, video_url.
            movie = new Movie();
            movie.setId(cursor.getLong(0));
            movie.setType(cursor.getString(1));
            movie.setChannel_id(cursor.getString(2));
            // Category and season come from the arguments, which equal the stored values because
            // the query filtered on them.
            movie.setCat_id(cat_id);
            movie.setSeasonId(seasonId);
            movie.setTitle(cursor.getString(5));
            movie.setStudio(cursor.getString(6));
            movie.setDescription(cursor.getString(7));
            movie.setCardImageUrl(cursor.getString(8));
            movie.setVideoUrl(cursor.getString(9));
        }
        cursor.close();
        return movie;
    }
}
