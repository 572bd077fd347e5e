// Stands in for the native library behind Accounts (the news account's token for the comment
// server): on resume or renewal it asks the news account host (the setting `hosts_account`) for a
// token under `account/token`, answered as {"token":..,"expires_in":seconds}, and hands it to
// Accounts on the main thread; with no host, or no answer, no token comes.
package com.opera.android.news.newsfeed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.AppServices;
import unnamed.PrefCategory;

@Implements(Accounts.class)
public class ShadowAccounts {
    @RealObject
    Accounts accounts;

    @Implementation
    protected void nativeResume(long ptr) {
        requestToken();
    }

    @Implementation
    protected void nativeRenewToken(long ptr) {
        requestToken();
    }

    void requestToken() {
        String host = AppServices.getPreferences(PrefCategory.NEWSFEED).getString("hosts_account", "");
        if (host.isEmpty()) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        host + (host.endsWith("/") ? "" : "/") + "account/token").openConnection();
                if (connection.getResponseCode() != 200) {
                    return;
                }
                JSONObject json;
                try (InputStream in = connection.getInputStream()) {
                    json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                AccountsToken token = AccountsToken.create(json.getString("token"),
                        System.currentTimeMillis() + json.getLong("expires_in") * 1000);
                new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(
                        accounts, "onToken", ReflectionHelpers.ClassParameter.from(AccountsToken.class, token)));
            } catch (Exception e) {
                // No token: the requests waiting for one keep waiting, as without the native account.
            }
        }).start();
    }
}
