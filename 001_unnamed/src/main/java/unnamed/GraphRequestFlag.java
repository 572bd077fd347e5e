/*
 * Eight named flags covering requests, access tokens, raw responses, caching, app events and debug
 * output.
 */
package unnamed;

public enum GraphRequestFlag {
    REQUESTS,
    INCLUDE_ACCESS_TOKENS,
    INCLUDE_RAW_RESPONSES,
    CACHE,
    APP_EVENTS,
    DEVELOPER_ERRORS,
    GRAPH_API_DEBUG_WARNING,
    GRAPH_API_DEBUG_INFO;

    private GraphRequestFlag() {
    }
}
