/*
 * Hands BaseProxy the remote IBinder and the nearby messages listener interface descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class MessageListenerProxy extends BaseProxy implements MessageListener {
    public MessageListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.nearby.messages.internal.IMessageListener");
    }
}
