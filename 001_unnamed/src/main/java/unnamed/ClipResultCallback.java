package unnamed;

/**
 * Passes a clip server result on to its callback; an error that says the sign-in is no longer
 * valid (code 401) also signs the clip account out.
 */
public class ClipResultCallback implements FeedRequester.ResultCallback<ListResult<?>> {
    public final ClipApi api;
    public final FeedRequester.ResultCallback<ListResult<?>> delegate;

    public ClipResultCallback(ClipApi api, FeedRequester.ResultCallback<ListResult<?>> delegate) {
        this.api = api;
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ListResult<?> response) {
        if (delegate != null) delegate.onSuccess(response);
    }

    @Override
    public void onError(ApiError error) {
        if (error.code == 401) {
            api.session.account = null;
        }
        if (delegate != null) delegate.onError(error);
    }
}
