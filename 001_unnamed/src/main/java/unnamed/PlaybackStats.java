package unnamed;

public class PlaybackStats {
    public enum Kind {
        AUDIO,
        VIDEO
    }
}
