/*
 * Defines the static sign-in API pieces: two client keys, a builder for SignInOptions clients and
 * one for Object options, and the Api named "SignIn.API" built from the first builder and key. The
 * static block also creates the profile and email scopes and null-checks the second builder and
 * key.
 */
package unnamed;

import androidx.core.util.Preconditions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Api;

public final class SignInApi {
    public static final Api.ClientKey<m12> signInClientKey = new Api.ClientKey<>();

    public static final Api.ClientKey<m12> authClientKey = new Api.ClientKey<>();

    public static final Api.AbstractClientBuilder<m12, SignInOptions> signInClientBuilder = new SignInClientBuilder();

    public static final Api.AbstractClientBuilder<m12, Object> signInOauthClientBuilder = new SignInOauth2();

    public static final Api<SignInOptions> SignInApi;

    static {
        new Scope(1, "profile");
        new Scope(1, "email");

        SignInApi = new Api<>("SignIn.API", signInClientBuilder, signInClientKey);

        Preconditions.checkNotNull(signInOauthClientBuilder, "Cannot construct an Api with a null ClientBuilder");
        Preconditions.checkNotNull(authClientKey, "Cannot construct an Api with a null ClientKey");
    }
}
