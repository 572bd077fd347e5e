/*
 * Accepts a context, VAST parameters, a config bundle and a feedback reporter, but keeps none of
 * them.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class RequestParams {
    public RequestParams(Context ctx, VastParams vastParams, Bundle config, FeedbackReporter feedback) {}
}
