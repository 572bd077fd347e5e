package unnamed;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

/**
 * A loaded Mintegral native ad: its campaign and the handler that registers its views.
 */
public class MintegralAdData extends AdData {
    public final Campaign campaign;
    public final MtgNativeHandler nativeHandler;

    public MintegralAdData(ActionListener listener, OrderedItem policy, int viewType, CachedRequest request,
            Campaign campaign, MtgNativeHandler nativeHandler) {
        super(listener, policy, viewType, request);
        this.campaign = campaign;
        this.nativeHandler = nativeHandler;
    }
}
