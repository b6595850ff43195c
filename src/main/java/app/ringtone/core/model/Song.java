/*
 * Plain holder of one MediaStore audio row, filled by SongStore.getSongs and read by the song
 * lists.
 */
package app.ringtone.core.model;

/**
 * One audio file of the MediaStore. id and albumId are the decimal row ids; type is one of the
 * ExtraKeys types, or "" when the file is none of them.
 */
public class Song {
    public String id;
    public String title;
    public String type;
    public String path;
    /**
     * Kept as text because SongStore stores the decimal form of the long ALBUM_ID column.
     */
    public String albumId;

    public Song(String id, String title, String type, String path, String albumId) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.path = path;
        this.albumId = albumId;
    }
}
