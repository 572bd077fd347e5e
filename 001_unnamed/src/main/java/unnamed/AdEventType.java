package unnamed;

/**
 * Possible events that can be tracked with ads
 */
public enum AdEventType {
    /**
     * Ad impression event
     */
    IMPRESSION("IMPRESSION"),
    /**
     * viewable impression event
     */
    VIEWABLE_IMPRESSION("VIEWABLE_IMPRESSION"),
    /**
     * track when ad has not been able to show
     */
    IMPRESSION_FAIL("IMPRESSION_FAIL"),
    /**
     * track when ad is clicked
     */
    CLICK("CLICK"),
    /**
     * Ad discarded
     */
    DISCARD("DISCARD"),
    /**
     * Ad missing
     */
    MISSING("MISSING"),
    /**
     * track that the video is loaded
     */
    VIDEO_LOAD("VIDEO_LOAD"),
    /**
     * track that the video has started to be played
     */
    VIDEO_START("VIDEO_START"),
    /**
     * track that the video has reached the first quartile of the ad video timeline
     */
    VIDEO_FIRSTQUARTILE("VIDEO_FIRSTQUARTILE"),
    /**
     * track that the video has reached the midpoint of the ad video timeline
     */
    VIDEO_MIDPOINT("VIDEO_MIDPOINT"),
    /**
     * track that the video has reached the third quartile of the ad video timeline
     */
    VIDEO_THIRDQUARTILE("VIDEO_THIRDQUARTILE"),
    /**
     * track that the video has been played to the end
     */
    VIDEO_COMPLETE("VIDEO_COMPLETE"),
    /**
     * tracking when playing an ad returned an error
     */
    VIDEO_ERROR("VIDEO_ERROR"),
    /**
     * tracking when playing an ad is skipped
     */
    VIDEO_SKIP("VIDEO_SKIP"),
    /**
     * tracking when playing an ad is stopped
     */
    VIDEO_STOP("VIDEO_STOP"),
    /**
     * tracking when playing an ad is paused
     */
    VIDEO_PAUSE("VIDEO_PAUSE"),
    /**
     * tracking when playing an ad is resumed
     */
    VIDEO_RESUME("VIDEO_RESUME"),
    /**
     * tracking when playing an ad goes full screen
     */
    VIDEO_FULLSCREEN("VIDEO_FULLSCREEN"),
    /**
     * illegal event
     */
    ILLEGAL("ILLEGAL");

    /**
     * For every constant, value equals the constant's name. The field is not final, so it can be
     * reassigned at runtime.
     */
    public String value;

    /**
     * Create instance of AdEventType
     * @param value type of event
     */
    AdEventType(String value) {
        // Stores the tracking string given for each constant.
        this.value = value;
    }
}
