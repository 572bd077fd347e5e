/*
 * Android broadcast receiver that passes each received context and intent, unchanged, to the
 * delegate fixed at construction.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver para avançar Intent additions para o delegado fornecido.
 */
public final class DelegatingReceiver extends BroadcastReceiver {

    public final BroadcastDelegate delegate;

    /**
     * The marker byte is neither stored nor read.
     */
    public DelegatingReceiver(BroadcastDelegate delegate, byte marker) {
        this.delegate = delegate;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        delegate.handleBroadcast(context, intent);
    }
}
