package com.opera.android.rateus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.opera.android.MiniActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RateDialog;

/** The rate prompt keeps its count in statics, so its rules run in a JVM of their own. */
@RunWith(RobolectricTestRunner.class)
public class RateRulesTest {
    /**
     * A user whose app has crashed (the crash handler counted it) is not asked to rate it: the 75th
     * page opens no prompt, and the pages are not counted toward one.
     */
    @Test
    public void aUserWhoseAppCrashedIsNotAskedToRate() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("crashhandler", 0).edit().putInt("crashcount", 1).commit();
        MiniActivity activity = RateUsTest.openTheSeventyFifthPage().get();

        assertNull(RateUsTest.dialog(activity, RateDialog.class));
        assertEquals(74, context.getSharedPreferences("stats", 0).getInt("TOTAL_PAGE_LOADS", 0));
        assertFalse(context.getSharedPreferences("rateapplication", 0).getBoolean("rated", false));
    }
}
