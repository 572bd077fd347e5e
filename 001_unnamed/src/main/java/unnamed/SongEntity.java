package unnamed;

/**
 * A row of the free music database's songs table.
 */
public class SongEntity {
    public final String songId;
    public final String artistName;
    public final String artistPictureUrl;
    public final String songName;
    public final long durationSeconds;
    public final String genre;
    public final String downloadUrl;
    public final long songPosition;

    public SongEntity(String songId, String artistName, String artistPictureUrl, String songName,
            long durationSeconds, String genre, String downloadUrl, long songPosition) {
        this.songId = songId;
        this.artistName = artistName;
        this.artistPictureUrl = artistPictureUrl;
        this.songName = songName;
        this.durationSeconds = durationSeconds;
        this.genre = genre;
        this.downloadUrl = downloadUrl;
        this.songPosition = songPosition;
    }
}
