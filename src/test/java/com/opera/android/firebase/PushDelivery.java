package com.opera.android.firebase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
        for (int i = 0; i < 100 && startMessagingServices() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle(2);
    }

    /**
     * Starts the messaging service for each start that the app's Firebase code asked of the
     * system since the last call, resolving it from the manifest as the system does; returns how
     * many it started.
     */
    public static int startMessagingServices() {
        Context context = RuntimeEnvironment.getApplication();
        int count = 0;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!"com.google.firebase.MESSAGING_EVENT".equals(started.getAction())) {
                continue;
            }
            String name = context.getPackageManager().resolveService(started, 0).serviceInfo.name;
            try {
                Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create()
                        .startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            count++;
        }
        return count;
    }

    /**
     * Lets the app's Firebase code bind its messaging service, as the system does, to hand it what
     * Firebase itself issues (a new token).
     */
    public static void bindMessagingService() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        ServiceInfo info = context.getPackageManager().resolveService(intent, 0).serviceInfo;
        Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent)
                .create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(info.packageName, info.name), service.onBind(intent));
    }

    /**
     * Installs Play services as far as Firebase checks for it: a package that holds the permission
     * to send pushes, of a version that takes token requests by broadcast.
     */
    public static void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = 11_000_000;
        gms.requestedPermissions = new String[] {"com.google.android.c2dm.permission.SEND"};
        gms.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        Context system = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
        shadowOf(system.getPackageManager()).installPackage(gms);
    }

    private static final Set<String> answered = new HashSet<>();

    /**
     * Answers each token request that the app has broadcast to Play services since the last call,
     * as Play services does, through the messenger the request carries: the token for a sender is
     * the prefix and the sender. Returns the senders answered.
     */
    public static List<String> answerTokenRequests(String prefix) throws RemoteException {
        List<String> senders = new ArrayList<>();
        for (Intent request : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            String kid = request.getStringExtra("kid");
            if (!"com.google.iid.TOKEN_REQUEST".equals(request.getAction()) || !answered.add(kid)) {
                continue;
            }
            String sender = request.getStringExtra("sender");
            Intent reply = new Intent("com.google.android.c2dm.intent.REGISTRATION");
            reply.putExtra("registration_id", kid + prefix + sender);
            Message message = Message.obtain();
            message.obj = reply;
            ((Messenger) request.getParcelableExtra("google.messenger")).send(message);
            senders.add(sender);
        }
        return senders;
    }

    /** Lets the background threads and the main looper run for about the given seconds. */
    public static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
