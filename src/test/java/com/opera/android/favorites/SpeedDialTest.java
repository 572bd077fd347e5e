package com.opera.android.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.opera.android.AddToSpeedDialOperation;
import com.opera.android.MiniActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppServices;
import unnamed.EventBus;
import unnamed.FavoriteItem;
import unnamed.FavoriteUsageTracker;
import unnamed.NativeFavoriteItem;
import unnamed.LeanplumManager;
import unnamed.PlusButtonItem;
import unnamed.PrefCategory;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialTest {
    /** The add-speed-dial dialog's operation keeps the entry in the speed dials; deleting drops it. */
    @Test
    public void addedSpeedDialIsKeptAndDeleted() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FavoriteManager favorites = FavoriteManager.getInstance();

        EventBus.post(new AddToSpeedDialOperation("Example", "https://example.com/", "example.com", false,
                AddToSpeedDialOperation.Origin.ADD_FAVORITE_FRAGMENT));
        shadowOf(Looper.getMainLooper()).idle();

        FavoriteItem added = favorites.findByUrl("https://example.com/");
        assertNotNull(added);
        assertEquals("Example", ((NativeFavoriteItem) added).favorite.getTitle());
        // The speed dials are indexed under the words of their titles.
        assertEquals(Collections.singleton(added), favorites.getObservers().index.get("example"));

        favorites.removeFavorite(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(favorites.findByUrl("https://example.com/"));
    }

    /** A dial edited while the stored usage loads has its stored count dropped from storage. */
    @Test
    public void usageOfDialEditedWhileLoadingIsDroppedFromStorage() throws Exception {
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.FAVORITES_USAGE);
        String stored = "[{\"id\":\"Example\",\"activated_count\":3}]";
        prefs.edit().putString("favorites_usage", stored).commit();
        FavoriteUsageTracker tracker = new FavoriteUsageTracker();
        tracker.store.waitForLoad();

        tracker.onUpdated(titled("Example"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[]", awaitSave(prefs, stored));
    }

    /** A dial opened while the stored usage loads keeps its count in storage. */
    @Test
    public void usageOfDialOpenedWhileLoadingIsStored() throws Exception {
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.FAVORITES_USAGE);
        FavoriteUsageTracker tracker = new FavoriteUsageTracker();
        tracker.store.waitForLoad();

        tracker.new FavoriteActivateListener().onFavoriteActivated(
                new FavoriteActivateOperation(titled("Example"), true));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(awaitSave(prefs, null)).contains("\"id\":\"Example\""));
    }

    static FavoriteItem titled(final String title) {
        return new PlusButtonItem() {
            @Override
            public String getTitle() {
                return title;
            }
        };
    }

    /** The stored usage once a background save has changed it, or as it is after two seconds. */
    static String awaitSave(SharedPreferences prefs, String before) throws InterruptedException {
        for (int i = 0; i < 200 && TextUtils.equals(before, prefs.getString("favorites_usage", null)); i++) {
            Thread.sleep(10);
        }
        return prefs.getString("favorites_usage", null);
    }
}
