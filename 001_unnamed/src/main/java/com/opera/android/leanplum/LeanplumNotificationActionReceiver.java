/*
 * Handles a Leanplum push-notification broadcast once LeanplumPushService has pre-handled it and
 * returned the message bundle; a null bundle stops all work. Next it posts a PushNotificationEvent
 * carrying the time since the notification was created and resolves the message id from several
 * fallback keys. It then runs the message's "Open URL" action through an ActionContext, or else
 * launches the app from a push-notification intent and post-handles the push.
 */
package com.opera.android.leanplum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.leanplum.ActionContext;
import com.leanplum.LeanplumPushService;
import com.leanplum.internal.JsonConverter;
import com.opera.android.notifications.PushNotificationEvent;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.EventBus;
import unnamed.EventSource;
import unnamed.IntentUtils;

public class LeanplumNotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = LeanplumPushService.preHandlePushNotification(context, intent);
        if (bundle == null) {
            return;
        }

        PushNotificationEvent.Builder pushNotificationEventBuilder =
                AppUtils.createPushEvent(EventSource.ZERO);

        long nowUptimeMillis = AppUtils.getUptimeMillis();
        Bundle extras = intent.getExtras();
        // The creation stamp is an uptime value stored in the extras; if it is missing, now is
        // used, so the age is 0. Created at 5000 with now at 8000 gives 3000 ms.
        long createdMillis = extras != null ? extras.getLong("c.o.a.lp.created", nowUptimeMillis)
                : nowUptimeMillis;
        long sinceCreatedMillis = nowUptimeMillis - createdMillis;
        PushNotificationEvent event = pushNotificationEventBuilder.event;
        event.timestampMillis = sinceCreatedMillis;

        EventBus.post(event);

        // Keys are tried in order "_lpm", "_lpu", "_lpn", "_lpv"; the first non-null one becomes
        // "lp_messageId".
        String messageId = bundle.getString("_lpm");
        if (messageId == null) {
            messageId = bundle.getString("_lpu");
            if (messageId == null) {
                messageId = bundle.getString("_lpn");
                if (messageId == null) {
                    messageId = bundle.getString("_lpv");
                }
            }
        }
        if (messageId != null) {
            bundle.putString("lp_messageId", messageId);
        }

        boolean handled = false;
        if (messageId != null && bundle.containsKey("_lpx")) {
            Map<String, Object> action = JsonConverter.fromJson(bundle
                    .getString("_lpx"));
            // containsValue matches when any value of the parsed action map equals "Open URL".
            if (action != null && action.containsValue("Open URL")) {
                Map<String, Object> args = new HashMap<>();
                args.put("Open action", action);
                // The action is stored under "Open action" so that runTrackedActionNamed can find
                // it by that name.
                ActionContext aContext = new ActionContext("__Push Notification", args, messageId);
                aContext.preventRealtimeUpdating();
                aContext.update();
                aContext.runTrackedActionNamed("Open action");
                handled = true;
            }
        }

        if (!handled) {
            Intent launchIntent = IntentUtils.createOriginIntent(context,
                IntentUtils.IntentOrigin.PUSH_NOTIFICATION);
            // An activity started from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            // postHandlePushNotification runs only on this path, not after the Open URL action.
            LeanplumPushService.postHandlePushNotification(context, intent);
        }
    }
}
