package com.opera.android.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.opera.android.MiniActivity;
import com.opera.android.ShowFragmentOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.EventBus;
import unnamed.FavoriteEditFragment;
import unnamed.NativeFavoriteItem;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialEditTest {
    /** The speed dial's edit dialog keeps a new title and URL when Done is tapped. */
    @Test
    public void editedTitleAndUrlAreKept() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FavoriteManager favorites = FavoriteManager.getInstance();
        favorites.createFavorite("One", "http://127.0.0.1:8080/one.html", null);
        shadowOf(Looper.getMainLooper()).idle();
        NativeFavoriteItem item = (NativeFavoriteItem) favorites.findByUrl("http://127.0.0.1:8080/one.html");

        // What FavoriteViewHolder.showFavoriteDetail posts for a long-pressed speed dial.
        FavoriteEditFragment edit = new FavoriteEditFragment();
        Bundle args = new Bundle();
        args.putLong("favorite-id", item.getId());
        edit.setArguments(args);
        ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(edit);
        builder.transition = ShowFragmentOperation.Transition.Add;
        EventBus.post(builder.build());
        shadowOf(Looper.getMainLooper()).idle();
        FavoriteEditFragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoriteEditFragment) {
                shown = (FavoriteEditFragment) f;
            }
        }
        assertNotNull(shown);

        shown.titleEdit.setText("Renamed");
        shown.urlEdit.setText("http://127.0.0.1:8080/two.html");
        shown.dialogView.getButtonView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Renamed", item.favorite.getTitle());
        assertEquals("http://127.0.0.1:8080/two.html", item.favorite.getUrl());
    }
}
