/*
 * Static MediaStore access: one query turns every matching audio row into a Song, and deletion
 * removes each id's file from storage before removing its row from the provider.
 */
package app.ringtone.core.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import app.ringtone.core.model.Song;

/**
 * Reads and deletes the audio files that the MediaStore lists.
 */
public final class SongStore {

    /**
     * The audio files matching selection (null: all), by title, each typed by its IS_RINGTONE,
     * IS_NOTIFICATION or IS_MUSIC flag, in that order.
     */
    public static ArrayList<Song> getSongs(Context context, String selection) {
        ArrayList<Song> songs = new ArrayList<>();
        // The column order here fixes the cursor indexes below: 0 id, 1 title, 2 path, 3 album id,
        // and 4 to 6 the three type flags, so any reordering must be mirrored in both places.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,
                MediaStore.Audio.Media.IS_MUSIC};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, null, MediaStore.Audio.Media.TITLE)) {
            // A null cursor, which a provider may return, just yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String type = "";
                // The first set flag wins, so a row flagged both ringtone and music becomes a
                // ringtone, and a row with no flag keeps the empty type.
                if (cursor.getInt(4) != 0) {
                    type = ExtraKeys.TYPE_RINGTONE;
                } else if (cursor.getInt(5) != 0) {
                    type = ExtraKeys.TYPE_NOTIFICATION;
                } else if (cursor.getInt(6) != 0) {
                    type = ExtraKeys.TYPE_MUSIC;
                }
                songs.add(new Song(cursor.getString(0), cursor.getString(1), type,
                        cursor.getString(2), String.valueOf(cursor.getLong(3))));
            }
        }
        return songs;
    }

    /**
     * Deletes each song's file, then its MediaStore row.
     */
    public static void deleteSongs(Context context, long[] ids) {
        for (long id : ids) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            // The path is read before the row is deleted, since the row can no longer be queried
            // afterwards.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[] {MediaStore.Audio.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    new File(cursor.getString(0)).delete();
                }
            }
            // The row is removed even when no path was found or the file was not removed.
            context.getContentResolver().delete(uri, null, null);
        }
    }
}
