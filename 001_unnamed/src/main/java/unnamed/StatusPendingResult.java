package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public class StatusPendingResult extends BasePendingResult {

    public StatusPendingResult(ApiClient client) {
        super(client);
    }

    /**
     * A failed result is the Status itself.
     */
    @Override
    public ApiResult createFailedResult(Status status) {
        return status;
    }

}
