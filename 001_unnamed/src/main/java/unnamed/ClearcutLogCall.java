/*
 * Runs one Clearcut logging call through a Google API client. Before anything is sent, empty
 * payload and source byte arrays on the logger's event are filled from the logger's j and k
 * members when those are set. The event is then serialized into the logger, which is handed to the
 * remote service together with a callback bound to this call. A RuntimeException during that
 * preparation ends the call with status code 10, and nothing is sent.
 */
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.GoogleApiClient;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.clearcut.zze;
import com.google.android.gms.common.api.Status;

public final class ClearcutLogCall extends ApiCallPendingResult {
    public final zze logger;

    public ClearcutLogCall(zze logger, GoogleApiClient client) {
        super(ClearcutApiKeys.CLIENT_KEY, client);
        this.logger = logger;
    }

    @Override
    public final void doExecute(ApiSpec.Client anyClient) throws RemoteException {
        ClearcutClient client = (ClearcutClient) anyClient;
        LogCallback callback = new LogCallback(this);

        try {
            zze logger = this.logger;
            if (logger.j != null) {
                LogEvent event = logger.i;
                // Only an empty array is filled, so bytes already present on the event are kept.
                if (event.payload.length == 0) {
                    event.payload = logger.j.z();
                }
            }

            if (logger.k != null) {
                LogEvent event = logger.i;
                if (event.sourceBytes.length == 0) {
                    event.sourceBytes = logger.k.z();
                }
            }

            // serialize the event into the logger's byte buffer
            ProtoMessage message = logger.i;
            // The buffer is sized to exactly the serialized size, so writeTo fills it with no
            // spare bytes.
            byte[] bytes = new byte[message.getSerializedSize()];
            ProtoMessage.writeTo(message, bytes, bytes.length);
            logger.b = bytes;
        } catch (RuntimeException e) {
            Log.e("ClearcutLoggerApiImpl", "derived ClearcutLogger.MessageProducer ", e);
            this.setResult(new Status(10, "MessageProducer"));
            return;
        }

        ((ClearcutLoggerProxy) client.getService()).logEvent(callback, this.logger);
    }

    @Override
    public final Result createFailedResult(Status status) {
        // The failure status itself is used as the call's result.
        return status;
    }
}
