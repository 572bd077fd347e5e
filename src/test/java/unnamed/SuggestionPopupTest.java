package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.android.AddToSpeedDialOperation;
import com.opera.android.MiniActivity;
import com.opera.android.autocomplete.Suggestion;
import com.opera.android.autocomplete.TrendingSuggestionManager;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.search.SearchEngineManager;
import com.opera.mini.nativc.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SuggestionPopupTest {
    private ActivityController<MiniActivity> controller;

    @After
    public void closeApp() {
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        // The sync of the host's tabs goes with the host.
        EventBus.unregister(AppServices.getPushStore().tabListener);
        AppServices.inboxStore = null;
        AppServices.sortingProvider = null;
        TrendingSuggestionManager.instance = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    @Test
    public void typingInTheOmnibarListsAVisitedPageThatOpensOnATap() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MiniActivity activity = controller.get();

        // A page visited before, as the tab's navigation keeps it in the history.
        ((DataSourceImpl) AppServices.getDataSource()).historyManager
                .addEntry("http://fruit.example/stand", "http://fruit.example/stand", "Fruit stand");

        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        urlField.setText("fruit.ex");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.suggestion_popup_container).isShown());
        ListView list = activity.findViewById(R.id.suggestion_list);
        // The visited page first, then searching for the typed text.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("http://fruit.example/stand", ((Suggestion) list.getAdapter().getItem(0)).getString());
        assertEquals(Suggestion.SuggestionType.SEARCH_FOR_URL, ((Suggestion) list.getAdapter().getItem(1)).getType());

        list.getAdapter().getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://fruit.example/stand", AppServices.getSortingProvider().getActiveTab().getUrl());
        assertFalse(activity.findViewById(R.id.suggestion_popup_container).isShown());
    }

    @Test
    public void typingInTheOmnibarListsAMatchingSpeedDialUnderItsTitle() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MiniActivity activity = controller.get();
        EventBus.post(new AddToSpeedDialOperation("Fruit market", "http://fruit.example/market", "", false,
                AddToSpeedDialOperation.Origin.ADD_FAVORITE_FRAGMENT));
        shadowOf(Looper.getMainLooper()).idle();

        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        urlField.setText("fruit.ex");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.suggestion_list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Suggestion) list.getAdapter().getItem(i)).getType() == Suggestion.SuggestionType.FAVORITE) {
                View row = list.getAdapter().getView(i, null, list);
                shown.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " "
                        + ((TextView) row.findViewById(android.R.id.text2)).getText());
            }
        }
        assertEquals(Arrays.asList("Fruit market http://fruit.example/market"), shown);
    }

    /** The server is asked for what the user types only: not for the page's URL as it shows once the typed address loads. */
    @Test
    public void theChosenEnginesSuggestServerAnswersAsTheUserTypes() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/suggest", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            byte[] body = "[\"tea\",[\"tea cake\",\"teapot\"]]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
            controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
            shadowOf(Looper.getMainLooper()).idle();
            MiniActivity activity = controller.get();
            // A search engine the user added, whose suggestions come from this machine.
            String local = "http://127.0.0.1:" + server.getAddress().getPort();
            SearchEngineManager manager = SearchEngineManager.instance;
            manager.addEngine("Local", local + "/search?q=%s", null, local + "/suggest?q=#{query}", null);
            shadowOf(Looper.getMainLooper()).idle();
            for (SearchEngine engine : manager.engines) {
                if ("Local".equals(((SearchEngineManager.ManagedEngine) engine).getShortName())) {
                    manager.setActiveEngine(engine);
                }
            }

            EditText urlField = activity.findViewById(R.id.url_field);
            urlField.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            urlField.setText("tea");
            ListView list = activity.findViewById(R.id.suggestion_list);
            List<String> searches = new ArrayList<>();
            for (int tries = 0; tries < 50 && searches.isEmpty(); tries++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Suggestion suggestion = (Suggestion) list.getAdapter().getItem(i);
                    if (suggestion.getType() == Suggestion.SuggestionType.SEARCH_SUGGESTION) {
                        searches.add(suggestion.getString());
                    }
                }
            }
            assertEquals(Arrays.asList("tea cake", "teapot"), searches);

            urlField.setText(local + "/page");
            urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            for (int tries = 0; tries < 20; tries++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(local + "/page", AppServices.getSortingProvider().getActiveTab().getUrl());
            assertEquals(Arrays.asList("q=tea", "q=" + local + "/page"), asked);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theFocusedEmptyOmnibarListsTheTrendingSearchesAndATapSearchesOne() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/complete/search", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            byte[] body = "[\"\",[\"solar eclipse\",\"tide tables\"]]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
            controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
            shadowOf(Looper.getMainLooper()).idle();
            MiniActivity activity = controller.get();
            // The trend server's host answers from this machine: the dispatcher's request factory
            // opens each connection here.
            int port = server.getAddress().getPort();
            ((Dispatcher) AppServices.getHttpClient()).requestFactory = new Dispatcher.DefaultRequestFactory() {
                @Override
                public NetworkRequest createProxyRequest(TransportMode mode, HttpClient.RequestConfig config,
                        Proxy proxy, String userAgent, StateListener callback) {
                    return new HttpRequest(config, userAgent, callback) {
                        @Override
                        public HttpConnection openConnection(URL url) throws IOException {
                            return super.openConnection(new URL("http", "127.0.0.1", port, url.getFile()));
                        }
                    };
                }
            };
            // The proxy pushes the recommended settings, trending searches on.
            DynamicContentManager.newContent(PushChannel.RECOMMENDED_SETTINGS.channelId, 1, recommendedSettings(16777216));
            for (int tries = 0; tries < 50 && TrendingSuggestionManager.getInstance().suggestions.isEmpty(); tries++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(asked.get(0).contains("client=opera-trends"));

            EditText urlField = activity.findViewById(R.id.url_field);
            urlField.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            urlField.setText("");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.findViewById(R.id.suggestion_popup_container).isShown());
            ListView list = activity.findViewById(R.id.suggestion_list);
            List<String> trending = new ArrayList<>();
            int first = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Suggestion suggestion = (Suggestion) list.getAdapter().getItem(i);
                if (suggestion.getType() == Suggestion.SuggestionType.TRENDING_SEARCH) {
                    trending.add(suggestion.getString());
                    first = first == -1 ? i : first;
                }
            }
            assertEquals(Arrays.asList("solar eclipse", "tide tables"), trending);

            list.getAdapter().getView(first, null, list).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AppServices.getSortingProvider().getActiveTab().getUrl().contains("q=solar+eclipse"));
        } finally {
            server.stop(0);
        }
    }

    /** Recommended settings as pushed: the flag bits, OBML off, no categories and no filters. */
    private static byte[] recommendedSettings(int flags) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(flags);
        out.writeBoolean(false);
        out.writeShort(-1);
        out.writeShort(-1);
        out.flush();
        return bytes.toByteArray();
    }
}
