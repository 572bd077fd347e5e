package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.AppServices;
import unnamed.LeanplumManager;

/** What waits for the main activity to be fully ready (MainActivityFullyReadyEvent). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityReadyTest {
    @After
    public void forgetTheTerms() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    /** Pages stored for tabs of an earlier run are deleted once the app is ready; the open tab's page is kept. */
    @Test
    public void storedPagesOfTabsNoLongerOpenAreDeletedOnceReady() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "obml");
        cache.mkdirs();
        File gone = new File(cache, "12345");
        File goneObml16 = new File(cache, "12346.obml16");
        // The first tab of a fresh install takes the first tab id.
        File open = new File(cache, String.valueOf(Integer.MIN_VALUE + 1));
        assertTrue(gone.createNewFile() && goneObml16.createNewFile() && open.createNewFile());

        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.MIN_VALUE + 1, AppServices.getSortingProvider().getActiveTab().getId());
        assertFalse(gone.exists());
        assertFalse(goneObml16.exists());
        assertTrue(open.exists());
    }
}
