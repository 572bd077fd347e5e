package com.opera.android.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.opera.android.MiniActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppServices;
import unnamed.LeanplumManager;
import unnamed.RegistrationState;

@RunWith(RobolectricTestRunner.class)
public class PushTokenStartTest {
    /**
     * Turning Opera's notifications off (the settings switch) has Firebase, on the firebase pool,
     * drop the push token of the notifications service: none is kept, no request is left pending,
     * and no thread fails on the way.
     */
    @Test
    public void turningNotificationsOffDropsTheirPushToken() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        try {
            LeanplumManager.getSettingsManager().setIntSetting("opera_notifications", 0);
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        assertTrue(failures.toString(), failures.isEmpty());
        FirebaseManager manager = AppServices.getFirebaseManager();
        FirebaseManager.PushService leanplum = manager.services.get(FirebaseManager.ServiceType.LEANPLUM);
        assertEquals(RegistrationState.IDLE.ordinal(), leanplum.registrar.prefs.getInt("unfinished_task", -1));
        assertNull(manager.getLastToken(FirebaseManager.ServiceType.LEANPLUM));
    }
}
