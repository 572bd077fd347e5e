package unnamed;

/**
 * The client parameters together with the bidder token of the same moment.
 */
public class TokenizedParams {
    public final ClientParams clientParams;
    public final String token;

    public TokenizedParams(ClientParams clientParams, String token) {
        this.clientParams = clientParams;
        this.token = token;
    }
}
