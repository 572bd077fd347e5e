package com.opera.android.oauth2;

import com.opera.android.sync.NativeSyncManager;

/**
 * The account that sync logs in with: the user name and the OAuth2 token the login returned.
 * The listener hears each login and logout; the native sync engine signs in to the sync server
 * with the token and is told of the logout.
 */
public class OAuth2Account {
    public interface Listener {
        void onLoginChanged(OAuth2Account account, boolean loggedIn);
    }

    public final Listener listener;
    public String username;
    public String token;

    public OAuth2Account(Listener listener) {
        this.listener = listener;
    }

    public boolean isLoggedIn() {
        return token != null;
    }

    public void login(String username, String token) {
        this.username = username;
        this.token = token;
        listener.onLoginChanged(this, true);
        nativeLogin(username, token);
    }

    public void logout() {
        boolean wasLoggedIn = isLoggedIn();
        username = null;
        token = null;
        if (wasLoggedIn) {
            listener.onLoginChanged(this, false);
            NativeSyncManager.nativeLoggedOut();
        }
    }

    public static native void nativeLogin(String username, String token);
}
