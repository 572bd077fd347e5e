/*
 * Recoverable auth exception that carries an extra integer code along with its message and
 * recovery Intent.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.auth.UserRecoverableAuthException;

public class IntentWithCode extends UserRecoverableAuthException {

    public final int code;

    public IntentWithCode(int code, String message, Intent intent) {
        super(message, intent);
        this.code = code;
    }

}
