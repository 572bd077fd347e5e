// Stands in for the native library's side of OAuth2Account: the account's token goes to the native
// sync engine (ShadowNativeSyncManager), which signs in to the sync server with it.
package com.opera.android.oauth2;

import com.opera.android.sync.ShadowNativeSyncManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OAuth2Account.class)
public class ShadowOAuth2Account {
    @Implementation
    protected static void nativeLogin(String username, String token) {
        ShadowNativeSyncManager.signIn(username, token);
    }
}
