package unnamed;

import org.json.JSONObject;

/**
 * What the server answers to a login or logout: the session token and the whole reply.
 */
public class AuthResult {
    public final String token;
    public final JSONObject json;

    public AuthResult(String token, JSONObject json) {
        this.token = token;
        this.json = json;
    }
}
