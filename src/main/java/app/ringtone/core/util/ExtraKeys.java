/*
 * String constants shared by SongStore, which writes the type values into Song.type, and by the
 * screens that pass a song's URI in an intent.
 */
package app.ringtone.core.util;

/**
 * Song types, as SongStore gives them, and the intent extra that carries a song's content URI.
 */
public final class ExtraKeys {
    public static final String TYPE_RINGTONE = "ringtone";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_MUSIC = "music";
    public static final String EXTRA_SONG_URI = "song_uri";
}
