/*
 * Immutable holder for a single Google Play services Status value.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusResult {

    public final Status status;

    @Deprecated
    public StatusResult(Status status) {
        this.status = status;
    }
}
