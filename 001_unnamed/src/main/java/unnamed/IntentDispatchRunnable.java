/*
 * Runnable that hands the first intent straight to the dispatcher, then passes the dispatcher and
 * the follow-up intent to the static IntentDispatcher.dispatchWith, always in that order.
 */
package unnamed;

import android.content.Intent;

public final class IntentDispatchRunnable implements Runnable
{
    public final IntentDispatcher dispatcher;
    public final Intent intent;
    public final Intent followUpIntent;
    
    public IntentDispatchRunnable(final IntentDispatcher dispatcher, final Intent intent, final Intent followUpIntent) {
        this.dispatcher = dispatcher;
        this.intent = intent;
        this.followUpIntent = followUpIntent;
    }
    
    @Override
    public final void run() {
        this.dispatcher.dispatch(this.intent);
        IntentDispatcher.dispatchWith(this.dispatcher, this.followUpIntent);
    }
}
