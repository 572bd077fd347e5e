package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.opera.android.startup.fragments.InstallFragment;
import com.opera.mini.nativc.android.Browser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SessionTracker;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A new install launched from the launcher opens on the install screen, and the start-up work
     * that the screen waits for finishes: the localization, the saved pages migration and the
     * forced push of the pushed content.
     */
    @Test
    public void aNewInstallFromTheLauncherShowsTheInstallScreenAndItsWorkFinishes() {
        Browser activity = Robolectric.buildActivity(Browser.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(activity.fragmentStack.getCurrentFragment() instanceof InstallFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertFalse(activity.isFinishing());
        assertTrue(SessionTracker.hasFlag(8192 | 8 | 128));
        assertEquals(PushedContentHandler.PushedContentState.UPTODATE, PushedContentHandler.pushState);
    }
}
