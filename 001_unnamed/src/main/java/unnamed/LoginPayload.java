package unnamed;

/**
 * Login data: the same ids as a registration, sent as a JSON object string.
 */
public class LoginPayload extends RegistrationPayload {
    public LoginPayload(Registration.Type type, String fid, String sid, String deviceId) {
        super(type, fid, sid, deviceId);
    }
}
