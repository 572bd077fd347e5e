package com.opera.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.bream.DynamicContentManager;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import unnamed.AppServices;
import unnamed.BrowserTabHost;
import unnamed.LeanplumManager;
import unnamed.PushChannel;
import unnamed.SearchEngine;

@RunWith(RobolectricTestRunner.class)
public class SearchEngineManagerTest {
    private static final String ENGINE_URL = "http://127.0.0.1:8080/search?q=%s";

    private MiniActivity startApp() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void typeAndGo(MiniActivity activity, String text) {
        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText(text);
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The URL the active tab was last asked to open. */
    private static String activeUrl() {
        BrowserTabHost host = AppServices.getSortingProvider();
        return host.getActiveTab().getOriginalUrl();
    }

    @Test
    public void wordsTypedInTheOmnibarAreSearchedWithTheDefaultEngine() {
        MiniActivity activity = startApp();
        SearchEngine active = SearchEngineManager.instance.activeEngine;
        assertNotNull(active);
        assertEquals("Google", ((SearchEngineManager.ManagedEngine) active).getShortName());

        typeAndGo(activity, "opera news");

        assertTrue(activeUrl(), activeUrl().startsWith("http://www.google.com/m?q=opera"));
    }

    @Test
    public void anAddedEngineThatIsChosenRunsTheNextSearch() {
        MiniActivity activity = startApp();
        SearchEngineManager manager = SearchEngineManager.instance;
        manager.addEngine("Local", ENGINE_URL, ENGINE_URL, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        SearchEngine added = null;
        for (SearchEngine engine : manager.engines) {
            if ("Local".equals(((SearchEngineManager.ManagedEngine) engine).getShortName())) {
                added = engine;
            }
        }
        assertNotNull(added);

        // The omnibar's search-engine button lists the engines; the one picked runs the search.
        menuEntry(activity, "Local").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(added, manager.activeEngine);
        assertNull(activity.findViewById(R.id.search_engine_menu));
        typeAndGo(activity, "opera news");

        assertEquals("http://127.0.0.1:8080/search?q=opera+news", activeUrl());
    }

    /**
     * Search engines that the server pushes (handed over by the proxy library as they arrive) are
     * offered in the engine menu; one in use that a later push drops leaves the search to the default.
     */
    @Test
    public void pushedEnginesAreOfferedInTheEngineMenu() throws Exception {
        MiniActivity activity = startApp();
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(payload);
        out.writeByte(1);
        out.writeUTF("Pushed");
        out.writeUTF("http://127.0.0.1:8080/pushed?q=%s");
        out.writeBoolean(false);
        DynamicContentManager.newContent(PushChannel.PUSHED_SEARCH_ENGINES.channelId, 5, payload.toByteArray());
        shadowOf(Looper.getMainLooper()).idle();

        menuEntry(activity, "Pushed").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DynamicContentManager.newContent(PushChannel.PUSHED_SEARCH_ENGINES.channelId, 6, new byte[] {0});
        shadowOf(Looper.getMainLooper()).idle();
        typeAndGo(activity, "opera news");

        assertTrue(activeUrl(), activeUrl().startsWith("http://www.google.com/m?q=opera"));
    }

    /** Opens the omnibar's engine menu and finds the entry of the engine with the title. */
    private static View menuEntry(MiniActivity activity, String engine) {
        activity.findViewById(R.id.search_engine_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup menu = activity.findViewById(R.id.search_engine_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.search_engine_title);
            if (engine.equals(title.getText().toString())) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }
}
