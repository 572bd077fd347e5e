package unnamed;

import com.google.android.gms.common.api.Status;

/** The result of a nearby connection attempt. */
public class ConnectionOutcome {
    public final Status status;

    public ConnectionOutcome(Status status) {
        this.status = status;
    }
}
