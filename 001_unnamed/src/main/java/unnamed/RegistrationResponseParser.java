package unnamed;

import android.os.Bundle;

import java.io.IOException;

/**
 * Turns the result bundle of a registration request into a string or an IOException. A
 * registration_id wins, then an unregistered value. Otherwise the error field decides the
 * exception.
 */
public final class RegistrationResponseParser implements TaskContinuation {
    public final RegistrationRequester requester;

    public RegistrationResponseParser(RegistrationRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object then(Task task) throws Exception {
        String string;
        Bundle bundle = (Bundle) task.getResult(IOException.class);
        // A missing bundle is reported the same way as a bundle with no recognised fields.
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String string2 = bundle.getString("registration_id");
        if (string2 != null) {
            return string2;
        }
        string2 = bundle.getString("unregistered");
        if (string2 != null) {
            return string2;
        }
        String string3 = bundle.getString("error");
        // RST becomes INSTANCE_ID_RESET; any other error string is used verbatim as the message.
        if ("RST".equals(string3)) {
            throw new IOException("INSTANCE_ID_RESET");
        } else if (string3 != null) {
            throw new IOException(string3);
        } else {
            String str = "Unexpected response: ";
            string = String.valueOf(bundle);
            StringBuilder stringBuilder = new StringBuilder(string.length() + 21);
            stringBuilder.append(str);
            stringBuilder.append(string);
            stringBuilder.toString();
            new Throwable();
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }
}
