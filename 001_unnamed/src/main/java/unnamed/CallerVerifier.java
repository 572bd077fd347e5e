/*
 * Guards binder entry points by throwing SecurityException unless the current binder calling UID
 * belongs to Google Play services, as judged by PlayServicesUids using the held context.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;

public final class CallerVerifier extends ServiceBinder {

    public final Context context;

    public CallerVerifier(Context context) {
        this.context = context;
    }

    public final void enforceGooglePlayCaller() {
        if (!PlayServicesUids.isPlayServicesUid(context, Binder.getCallingUid())) {
            int callingUid = Binder.getCallingUid();
            throw new SecurityException(new StringBuilder(52).append("Calling UID ").append(callingUid).append(" is not Google Play services.").toString());
        }
    }
}
