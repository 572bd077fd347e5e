package unnamed;

/**
 * The per-session identifiers sent with ad requests.
 */
public class TokenInputs {
    public final String operatorCountry;
    public final String advertisingId;
    public final String deviceHash;
    public final String channelId;
    public final String abGroup;

    public TokenInputs(String operatorCountry, String advertisingId, String deviceHash,
                       String channelId, String abGroup) {
        this.operatorCountry = operatorCountry;
        this.advertisingId = advertisingId;
        this.deviceHash = deviceHash;
        this.channelId = channelId;
        this.abGroup = abGroup;
    }
}
