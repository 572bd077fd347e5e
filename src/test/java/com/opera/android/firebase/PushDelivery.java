package com.opera.android.firebase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does what the system does with a push message: Play services broadcasts it to the app, the
 * app's Firebase receiver asks for the service that handles messages, and the system starts that
 * service with the intent it was asked for.
 */
public final class PushDelivery {
    private PushDelivery() {
    }

    public static void deliver(String from, Map<String, String> data) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        message.putExtra("from", from);
        message.putExtra("google.message_id", "0:" + System.nanoTime());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            message.putExtra(entry.getKey(), entry.getValue());
        }
        context.sendBroadcast(message);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        try {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class),
                    started).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        settle(2);
    }

    /** Lets the background threads and the main looper run for about the given seconds. */
    public static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
