/*
 * Asks the launcher to pin home-screen shortcuts through ShortcutManagerCompat. Whether pinning is
 * supported is computed once, in a LazyTask started at class load, and isSupported reads that
 * task. When addShortcut is asked to notify, the system later sends a one-shot broadcast to
 * Receiver, which posts an AddedEvent carrying the title on EventBus.
 */
package com.opera.android.utilities;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import unnamed.AppServices;
import unnamed.BuilderUtil;
import unnamed.EventBus;
import unnamed.IntentUtils;
import unnamed.LazyTask;

public class ShortcutManagerHelper {
    public final static LazyTask<Boolean> shortcutSupported;

    static {
        LazyTask<Boolean> task = new LazyTask<Boolean>() {
            @Override
            public Boolean compute() {
                return ShortcutManagerCompat.isRequestPinShortcutSupported(AppServices.appContext);
            }
        };
        LazyTask.startAsync(task);
        shortcutSupported = task;
    }

    public static class AddedEvent {
        public final String title;

        public AddedEvent(String title) {
            this.title = title;
        }
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores other actions; the title is null if the extra is absent.
            if (!"com.opera.android.action.SHORTCUT_ADDED".equals(intent.getAction())) return;

            String title = intent.getStringExtra("title");
            EventBus.post(new AddedEvent(title));
        }
    }

    public static Intent createShortcutIntent(Context context, String launchExtraKey, Uri url) {
        // The launch intent carries the SHORTCUT origin, the ACTIVATE_SHORTCUT action, the URL as
        // data, and launchExtraKey set to true.
        Intent result = IntentUtils.createOriginIntent(
                context, IntentUtils.IntentOrigin.SHORTCUT);
        result.setAction("com.opera.android.action.ACTIVATE_SHORTCUT");
        result.setData(url);
        result.putExtra(launchExtraKey, true);
        return result;
    }

    public static void addShortcut(Context context, Intent launchIntent, String id,
                                   String title, Bitmap icon, int iconResId, boolean notify) {
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, id);
        // A nonzero resource id wins over the bitmap; with neither, no icon is set here.
        if (iconResId != 0) {
            builder.setIcon(IconCompat.createWithResource(context, iconResId));
        } else if (icon != null) {
            builder.setIcon(IconCompat.createWithBitmap(icon));
        }
        builder.setShortLabel(title);
        builder.setIntents(new Intent[] {launchIntent});

        ShortcutInfoCompat shortcutInfo = builder.build();

        IntentSender sender = null;
        // Without notify, sender stays null and no broadcast follows the pin.
        if (notify) {
            Intent callback = new Intent(AppServices.appContext, Receiver.class);
            callback.setAction("com.opera.android.action.SHORTCUT_ADDED");
            callback.putExtra("title", title);
            // FLAG_ONE_SHOT makes this PendingIntent usable only once.
            sender = PendingIntent.getBroadcast(context, 0, callback,
                    PendingIntent.FLAG_ONE_SHOT).getIntentSender();
        }
        // Logs an IllegalStateException instead of throwing it, so the caller gets no sign that
        // the request failed.
        try {
            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, sender);
        } catch (IllegalStateException e) {
            Log.e("ShortcutManagerHelper",
                    BuilderUtil.newBuilderStr("IllegalStateException: ").append(e.getMessage()).toString());
        }
    }

    public static boolean isSupported() {
        return shortcutSupported.get();
    }
}
