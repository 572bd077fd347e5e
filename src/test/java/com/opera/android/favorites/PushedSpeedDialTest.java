package com.opera.android.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.opera.android.MiniActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.FavoriteItem;
import unnamed.NativeFavoriteItem;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class PushedSpeedDialTest {
    private ActivityController<MiniActivity> controller;

    /** The settings manager and the static EventBus outlive a test: end the activity, forget the terms. */
    @After
    public void endApp() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.destroy();
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    /**
     * A batch of speed dials that the server pushes (handed over by the proxy library as it
     * receives it) joins the start page's speed dials; a later batch that drops its channel takes
     * it away again.
     */
    @Test
    public void speedDialsPushedByTheServerJoinTheStartPage() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        FavoriteManager favorites = FavoriteManager.getInstance();

        PushedSpeedDialV2Manager.startProcessPushedSpeedDials(new byte[0]);
        PushedSpeedDialV2Manager.processPushedSpeedDial((byte) 7, null, "Partner news", "https://partner.example/", 42, 0);
        PushedSpeedDialV2Manager.endProcessPushedSpeedDials();
        shadowOf(Looper.getMainLooper()).idle();

        FavoriteItem pushed = favorites.findByUrl("https://partner.example/");
        assertNotNull(pushed);
        assertEquals("Partner news", ((NativeFavoriteItem) pushed).favorite.getTitle());
        assertEquals(favorites.getRootFolder(), pushed.parent);

        PushedSpeedDialV2Manager.startProcessPushedSpeedDials(new byte[] {7});
        PushedSpeedDialV2Manager.endProcessPushedSpeedDials();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(favorites.findByUrl("https://partner.example/"));
    }

    /** A pushed group whose channels are not in the batch makes no folder, and the batch still lands. */
    @Test
    public void groupWithoutItsChannelsLeavesTheRestOfTheBatch() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        PushedSpeedDialV2Manager.startProcessPushedSpeedDials(new byte[0]);
        PushedSpeedDialV2Manager.processPushedSpeedDial((byte) 7, null, "Partner news", "https://partner.example/", 42, 0);
        PushedSpeedDialV2Manager.processPushedSpeedDialGroup((byte) 3, "Partner group", null, new byte[] {8, 9});
        PushedSpeedDialV2Manager.endProcessPushedSpeedDials();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(FavoriteManager.getInstance().findByUrl("https://partner.example/"));
    }
}
