package com.opera.android.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.opera.android.MiniActivity;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.settings.SettingsManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppServices;
import unnamed.BrowserTabHost;
import unnamed.ContentTab;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptivePortalTest {
    @Test
    public void aProbeRedirectedByAPortalOpensTheLoginPageInANewTabThatClosesOnceThrough() throws Exception {
        // The portal answers the connectivity probe with a redirect to its login page, which
        // names the probe url it interrupted.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicBoolean loggedIn = new AtomicBoolean();
        portal.createContext("/generate_204", exchange -> {
            if (loggedIn.get()) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.getResponseHeaders().add("Location",
                        "http://portal.example/login?continue=http://connectivity-probe.example/generate_204");
                exchange.sendResponseHeaders(302, -1);
            }
            exchange.close();
        });
        portal.start();
        // The JVM's proxy setting points the probe at this machine.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
        try {
            LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
            Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
            shadowOf(Looper.getMainLooper()).idle();
            LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);

            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onAvailable(cm.getActiveNetwork());
            }
            BrowserTabHost host = AppServices.getSortingProvider();
            for (int i = 0; i < 100 && host.getTabCount() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }

            assertEquals(2, host.getTabCount());
            WebviewBrowserView view = (WebviewBrowserView) ((ContentTab) host.getActiveTab()).getContent();
            assertEquals("http://portal.example/login", shadowOf(view.webView).getLastLoadedUrl());

            // Once the user has logged in, the next probe goes through and the login tab closes.
            loggedIn.set(true);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onAvailable(cm.getActiveNetwork());
            }
            for (int i = 0; i < 100 && host.getTabCount() > 1; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertEquals(1, host.getTabCount());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            portal.stop(0);
        }
    }
}
