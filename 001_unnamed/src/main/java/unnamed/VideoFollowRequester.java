/*
 * Sends a request, with the caller's HTTP method, for a video to the feed source's endpoint and
 * reports only whether it succeeded.
 */
package unnamed;

import android.net.Uri;

import java.net.URL;

import org.json.JSONObject;

public class VideoFollowRequester {
    public final DualSelectionCallback client;
    public final FeedSource target;

    public VideoFollowRequester(DualSelectionCallback client, FeedSource target) {
        this.client = client;
        this.target = target;
    }

    public final void followVideo(String videoId, HttpClient.RequestConfig.HttpMethod method, final OnResultCallback<Boolean> callback) {
        URL url = target.endpoint.primaryUrl;

        android.net.Uri.Builder builder = new android.net.Uri.Builder();
        // Keeps only the scheme, authority and path of the primary URL, then appends
        // v1/video/follow, the source name and the video ID. With base path /api, name n and ID "a
        // b", the path is /api/v1/video/follow/n/a%20b, since appendPath encodes the ID while the
        // name is inserted as already encoded.
        builder.scheme(url.getProtocol())
                .encodedAuthority(url.getAuthority())
                .encodedPath(url.getPath())
                .appendEncodedPath("v1/video/follow")
                .appendEncodedPath(target.name)
                .appendPath(videoId);
        Uri uri = builder.build();

        JsonRequest request = new JsonRequest(uri.toString(), method, null, null);
        // Any success maps to true and any failure, network or not, maps to false; the response
        // body and the failure message are ignored.
        client.onItemAction(request, new JsonCallback() {
            @Override
            public final void onSuccess(HttpResponse httpResponse, JSONObject json) {
                callback.onResult(true);
            }

            @Override
            public final void onFailure(boolean networkError, String message) {
                callback.onResult(false);
            }
        });
    }
}
