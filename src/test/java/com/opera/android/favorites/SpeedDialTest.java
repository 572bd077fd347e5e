package com.opera.android.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.opera.android.AddToSpeedDialOperation;
import com.opera.android.MiniActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.EventBus;
import unnamed.FavoriteItem;
import unnamed.NativeFavoriteItem;
import unnamed.LeanplumManager;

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
}
