package unnamed;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

/**
 * A request callback that ignores the response.
 */
public final class EmptyRequestCallback implements GraphRequest.Callback {
    @Override
    public void onCompleted(GraphResponse response) {
    }
}
