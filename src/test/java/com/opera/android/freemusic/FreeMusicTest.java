package com.opera.android.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import com.opera.android.MiniActivity;
import com.opera.android.OperaMenu;
import com.opera.android.browser.obml.Platform;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppServices;
import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class FreeMusicTest {
    private ActivityController<MiniActivity> controller;

    @After
    public void closeApp() {
        // The server takes the music card back (an unknown type), so the next tests have none.
        Platform.setCardsContent(new byte[] {0, 1, 0, 3, -1, 0, 0, 0, 2, 0, 0, 0});
        AppServices.getBrowserSession().preferences.edit().clear().apply();
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        AppServices.sortingProvider = null;
        EventBus.unregister(AppServices.getPushStore().tabListener);
        AppServices.inboxStore = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The server's music card turns free music on: the main menu shows its row with a "new" badge;
     * a tap marks it seen, and the badge does not come back.
     */
    @Test
    public void theServersMusicCardShowsTheMenusFreeMusicRow() {
        // One card from the server: id 3, the free music type, version 1, one byte of data, its
        // mode ONLY_STANDALONE.
        Platform.setCardsContent(new byte[] {0, 1, 0, 3, 3, 0, 0, 0, 1, 0, 0, 1, 1});
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        // Opened on a page: the start page's own free-music tab has no matcher yet (README).
        controller = Robolectric.buildActivity(MiniActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:9/"))).setup();
        MiniActivity activity = controller.get();
        idle();

        activity.findViewById(R.id.opera_menu_button).performClick();
        idle();
        OperaMenu menu = activity.findViewById(R.id.opera_menu);
        View row = menu.findViewById(R.id.menu_free_music);
        assertTrue(row.isShown());
        assertEquals(activity.getString(R.string.news_free_music),
                ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertTrue(row.findViewById(R.id.new_badge).isShown());

        row.performClick();
        idle();
        assertFalse(menu.isMenuShown());
        activity.findViewById(R.id.opera_menu_button).performClick();
        idle();
        assertFalse(menu.findViewById(R.id.menu_free_music).findViewById(R.id.new_badge).isShown());
    }
}
