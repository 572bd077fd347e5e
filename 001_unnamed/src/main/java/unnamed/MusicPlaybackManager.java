package unnamed;

/**
 * Free music playback, reading the home page cards for the music card.
 */
public class MusicPlaybackManager {
    public final SectionsManager sections;

    public MusicPlaybackManager(SectionsManager sections) {
        this.sections = sections;
    }
}
