package com.opera.android.browser.cookies_sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.opera.android.MiniActivity;
import com.opera.android.bream.DynamicContentManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CookieEntry;
import unnamed.CookiesSyncPayload;
import unnamed.LeanplumManager;
import unnamed.PushChannel;

@RunWith(RobolectricTestRunner.class)
public class CookieSharingTest {
    @Test
    public void theCookiesOfASiteGoBothWaysBetweenTheProxyAndTheWebViewPages() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CookiesSyncManager.getInstance().mDynamicContent.awaitLoaded();
        shadowOf(Looper.getMainLooper()).idle();
        // The proxy pushes the cookie sync config: sync on, the cookies of 127.0.0.1 synced.
        ByteArrayOutputStream config = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(config);
        out.writeShort(1);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(1);
        out.writeUTF("127.0.0.1");
        out.writeByte(0);
        out.writeShort(0);
        DynamicContentManager.newContent(PushChannel.HTTP_COOKIES_SYNC.channelId, 1, config.toByteArray());
        shadowOf(Looper.getMainLooper()).idle();

        // The OBML proxy asks for the cookies to sync, then answers with the cookies it holds.
        byte[] request = CookiesSyncManager.getCookies();
        assertNotNull(request);
        long timestamp = CookiesSyncPayload.parse(request).timestamp;
        CookieEntry cookie = new CookieEntry("sid", "abc", "127.0.0.1", "/", false, 0L, false);
        CookiesSyncManager.setCookies(new CookiesSyncPayload(0, timestamp, timestamp,
                Collections.singletonList(cookie), false).toBytes());
        shadowOf(Looper.getMainLooper()).idle();

        String seen = CookieManager.getInstance().getCookie("http://127.0.0.1/page");
        assertTrue(String.valueOf(seen), seen != null && seen.contains("sid=abc"));

        // A WebView page of the site sets a cookie: the proxy's next request carries it, and not
        // the one it sent itself.
        CookieManager.getInstance().setCookie("http://127.0.0.1/login", "session=xyz");
        List<String> sent = new ArrayList<>();
        for (CookieEntry entry : CookiesSyncPayload.parse(CookiesSyncManager.getCookies()).cookies) {
            sent.add(entry.name + "=" + entry.value);
        }
        assertEquals(Collections.singletonList("session=xyz"), sent);
    }
}
