package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.nearby.zzen;

public final class StatusNotifyTask extends ListenerNotifier {
    public final zzen source;
    public final Status status;

    @Override
    public final void notifyListener(Object listener) {
        ((ConnectionLifecycleCallback) listener).onEventWithListener(this.source.e(), new StatusResult(this.status));
    }

    public StatusNotifyTask(zzen source, Status status) {
        // notifyListener casts its argument to ConnectionLifecycleCallback, so a listener of any other type
        // throws ClassCastException.
        super(null);
        this.source = source;
        this.status = status;
    }
}
