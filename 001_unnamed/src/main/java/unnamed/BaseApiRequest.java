package unnamed;

/**
 * Binds every request of this kind to the ClientKeys.DEFAULT key.
 */
abstract public class BaseApiRequest<R extends ApiResult> extends ApiCallPendingResult<R, ApiOptions> {
    public BaseApiRequest(ApiClient client) {
        super(ClientKeys.DEFAULT, client);
    }
}
