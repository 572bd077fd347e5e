package com.opera.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;
import com.opera.android.MiniActivity;
import com.opera.android.ads.admob.AdMobIntentInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppServices;
import unnamed.LeanplumManager;

/**
 * A click on an AdMob ad: the ads SDK starts its ad activity, which opens the ad's landing page;
 * the app opens that page in the browser instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdClickTest {
    @Test
    public void theLandingPageOfAClickedAdOpensInTheBrowser() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();

        // On the click the SDK starts its ad activity through the application: the app starts its
        // interceptor in that activity's place.
        app.startActivity(new Intent(app, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdMobIntentInterceptor.class.getName(), started.getComponent().getClassName());

        // There the SDK opens the ad's landing page: the browser opens it, and the ad activity
        // closes without starting anything.
        AdMobIntentInterceptor interceptor = Robolectric.buildActivity(AdMobIntentInterceptor.class, started)
                .setup().get();
        interceptor.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:1/landing")));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(interceptor.isFinishing());
        assertEquals(null, shadowOf(interceptor).getNextStartedActivity());
        assertEquals("http://127.0.0.1:1/landing", AppServices.getSortingProvider().getActiveTab().getUrl());
    }
}
