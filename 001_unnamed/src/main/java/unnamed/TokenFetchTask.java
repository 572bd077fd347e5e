/*
 * Fetches a Google OAuth token for an account on a background thread. Back on the main thread, it
 * either opens the login page with the token or passes the error to the callback.
 */
package unnamed;

import android.accounts.Account;
import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;

public class TokenFetchTask extends AsyncTask<Void, Void, TokenResult> {
    public final Activity activity;
    public final Account account;
    public final TokenCallback callback;

    public TokenFetchTask(Activity activity, Account account, TokenCallback callback) {
        this.activity = activity;
        this.account = account;
        this.callback = callback;
    }

    @Override
    public TokenResult doInBackground(Void... params) {
        TokenResult result;
        try {
            // Asks for the profile, email and plus.login scopes in one token.
            result = new TokenResult(GoogleAuthUtil.getToken(this.activity, this.account, "oauth2:profile email https://www.googleapis.com/auth/plus.login"), null);
        } catch (UserRecoverableAuthException e) {
            result = TokenResult.fromError(e);
            return result;
        } catch (ValidationException e2) {
            result = TokenResult.fromError(e2);
            return result;
        } catch (IOException e3) {
            result = TokenResult.fromError(e3);
            return result;
        }
        return result;
    }

    @Override
    public void onPostExecute(TokenResult token) {
        // A null token marks a failure, whose error goes to onError. The callback is cast to
        // LoginCallbacks, so any other TokenCallback throws ClassCastException here.
        if (token.token != null) {
            SyncLoginFragment.loadLoginPage(((LoginCallbacks) this.callback).owner, "google", token.token, false);
        } else {
            ((LoginCallbacks) this.callback).onError(token.error);
        }
    }
}
