package unnamed;

/**
 * Kinds of media track: audio, video, closed captions and metadata.
 */
public enum TrackType {
    AUDIO, VIDEO, CLOSED_CAPTION, METADATA;

    TrackType() {
    }
}
