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
     * A new install launched from the launcher is on the install screen, whose work the
     * application's start has begun: the localization has finished and the forced push, started
     * once the app's init has run, is answered.
     */
    @Test
    public void aNewInstallFromTheLauncherShowsTheInstallScreenWithItsWorkStarted() {
        Browser activity = Robolectric.buildActivity(Browser.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertFalse(activity.isFinishing());
        assertTrue(activity.fragmentStack.getCurrentFragment() instanceof InstallFragment);
        assertTrue(SessionTracker.hasFlag(8192));
        assertEquals(PushedContentHandler.PushedContentState.UPTODATE, PushedContentHandler.pushState);
    }
}
