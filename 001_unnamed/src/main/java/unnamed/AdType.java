package unnamed;

/**
 * The type of advertisement
 */
public enum AdType {
    /**
     * Advertisement is a banner
     */
    BANNER,

    /**
     * Advertisement is an interstitial advertisement
     */
    INTERSTITIAL,

    /**
     * Advertisement is a rewarded advertisement
     */
    REWARDED,

    /**
     * Advertisement is a native advertisement
     */
    NATIVE
}
