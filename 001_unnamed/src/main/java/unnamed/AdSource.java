package unnamed;

/**
 * What a click on an ad opens, by the clickType code of the ad response. DETECT ads are only
 * probes and are dropped; a code that matches none becomes FALLBACK.
 */
public enum AdSource {
    FALLBACK(0),
    WEBPAGE(1),
    MARKET(2),
    DOWNLOAD(3),
    DETECT(4);

    public final int code;

    AdSource(int code) {
        this.code = code;
    }
}
