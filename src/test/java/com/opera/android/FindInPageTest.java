package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.android.browser.webview.ShadowFindingWebView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AppServices;
import unnamed.BrowserTabHost;
import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFindingWebView.class)
public class FindInPageTest {
    private ActivityController<MiniActivity> controller;
    private HttpServer server;

    @After
    public void closeApp() {
        server.stop(0);
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        AppServices.sortingProvider = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findCountsTheMatchesStepsThroughThemAndCancels() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fruit.html", exchange -> {
            byte[] body = "<html><body><p>Apple pie</p><p>apple tart</p><b>APPLE</b> and pear</body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        // Data savings off: the page opens from a link in a new WebView tab, which the tab bar selects.
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        EventBus.post(new OpenInNewTabOperation("http://127.0.0.1:" + server.getAddress().getPort() + "/fruit.html", true));
        idle();
        BrowserTabHost host = AppServices.getSortingProvider();
        activity.selectTab(host.tabs.get(0) == host.getActiveTab() ? host.tabs.get(1) : host.tabs.get(0));
        idle();

        // What the page menu's "Find in page" asks of the activity.
        activity.findInPage();
        idle();
        FindInPage bar = activity.findViewById(R.id.find_in_page);
        assertTrue(bar.isShown());
        assertFalse(activity.findViewById(R.id.omnibar_layout).isShown());
        // Previous, next and close each show their mark.
        for (int id : new int[] {R.id.find_previous_button, R.id.find_next_button, R.id.find_close_button}) {
            assertNotNull(((ImageView) bar.findViewById(id)).getDrawable());
        }

        EditText field = bar.findViewById(R.id.find_field);
        field.setText("apple");
        idle();
        TextView count = bar.findViewById(R.id.find_count);
        assertEquals("1/3", count.getText().toString());
        assertTrue(bar.findViewById(R.id.find_next_button).isEnabled());

        bar.findViewById(R.id.find_next_button).performClick();
        idle();
        assertEquals("2/3", count.getText().toString());
        bar.findViewById(R.id.find_previous_button).performClick();
        bar.findViewById(R.id.find_previous_button).performClick();
        idle();
        assertEquals("3/3", count.getText().toString());

        field.setText("plum");
        idle();
        assertEquals("0/0", count.getText().toString());
        assertFalse(bar.findViewById(R.id.find_next_button).isEnabled());

        bar.findViewById(R.id.find_close_button).performClick();
        idle();
        assertFalse(bar.isShown());
        assertTrue(activity.findViewById(R.id.omnibar_layout).isShown());
    }
}
