package com.opera.android.toasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class ToasterTest {
    // The settings manager outlives a test: the next test starts with the terms not accepted.
    @After
    public void forgetTheTerms() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    private static MiniActivity startApp() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aShownToastPutsItsTextOnTheBar() {
        MiniActivity activity = startApp();

        Toast.make(activity, "Page saved").show(false);
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = activity.findViewById(R.id.undoBar).findViewById(R.id.message);
        assertTrue(message.isShown());
        assertEquals("Page saved", message.getText().toString());
    }
}
