package unnamed;

/**
 * What a signed-in clip request is made with: the user's news server and the client that sends it.
 */
public class RequestContext {
    /**
     * Sends JSON requests on the app's HTTP client.
     */
    public static class Client {
        public void send(JsonPostRequest request, OnResultCallback<String> handler) {
            JsonPostRequest sent = new JsonPostRequest(request.getCookieManager(), request.getUrl(),
                    handler, request.body);
            sent.authRequired = request.authRequired;
            ((Dispatcher) AppServices.getHttpClient()).enqueue(sent);
        }
    }

    /**
     * The signed-in user's server; null until someone signs in.
     */
    public UserInfo user;
    public final Client client = new Client();
}
