/*
 * Starts an update flow's pending intent from an activity and registers state listeners through a
 * registry built on the app context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

/**
 * Registers state listeners and launches the pending intent of an update flow.
 */
public final class IntentSenderLauncher implements UpdateFlowLauncher {
    public final Context appContext;
    public final UpdateRequester launcher;
    public final ListenerRegistry helper;

    public IntentSenderLauncher(UpdateRequester launcher, Context appContext) {
        this.launcher = launcher;
        this.helper = new ListenerRegistry(appContext);
        this.appContext = appContext;
    }

    @Override
    public final synchronized void delegateEvent(StateListener listener) {
        // synchronized so that concurrent registrations reach the registry one at a time.
        helper.register(listener);
    }

    public final boolean startFlowForResult(UpdateInfo info, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // When the update type is not allowed, no intent is started and false is returned;
        // otherwise the activity later gets the result under requestCode.
        if (!info.isTypeAllowed(updateType)) {
            return false;
        }
        // Type 0 and type 1 each have their own pending intent
        activity.startIntentSenderForResult((updateType == 0 ? info.primaryIntent
                : updateType == 1 ? info.secondaryIntent : null).getIntentSender(),
                requestCode, null, 0, 0, 0);
        return true;
    }

}
