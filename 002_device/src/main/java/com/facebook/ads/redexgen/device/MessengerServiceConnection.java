package com.facebook.ads.redexgen.device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Sends a single request message to the bound service and then unbinds; it does not keep the
 * connection open.
 */
public final class MessengerServiceConnection implements ServiceConnection {
    public final AdServiceClient host;

    public MessengerServiceConnection(AdServiceClient adServiceClient) {
        this.host = adServiceClient;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The bound flag and messenger are set before sending, so the host sees a live connection
        // while the send is in progress.
        AdServiceClient.setBound(this.host, true);
        AdServiceClient.setMessenger(this.host, new Messenger(iBinder));
        // The message has no handler target and carries what code 1 with the host's request data.
        Message obtain = Message.obtain(null, 1);
        obtain.setData(AdServiceClient.getRequestData(this.host));
        try {
            AdServiceClient.getMessenger(this.host).send(obtain);
        } catch (RemoteException e) {
            AdLogger.log(AdServiceClient.getContext(this.host), "pinkypiegenericpinkypie", LogEvent.SERVICE_MESSAGE_FAILED, new LogData(e));
        }
        AdServiceClient.getContext(this.host).unbindService(this);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        // Unbinding may already have happened in onServiceConnected. The IllegalArgumentException
        // from a second unbind is swallowed.
        try {
            AdServiceClient.getContext(this.host).unbindService(this);
        } catch (IllegalArgumentException e) {
            // Already unbound.
        }
        // The messenger is cleared before the bound flag so that no sender pairs a true flag with
        // a stale messenger.
        AdServiceClient.setMessenger(this.host, null);
        AdServiceClient.setBound(this.host, false);
    }
}
