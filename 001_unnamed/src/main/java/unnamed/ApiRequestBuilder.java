/*
 * Builds request URLs and authenticated JSON requests on top of FeedLoaderBase. buildUrl adds a
 * path and optional query parameters to the base class's URI builder. ApiRequestSpec adds an
 * authorization header taken from its auth object. ReportResult maps comment-report outcomes to
 * toast string resources.
 */
package unnamed;

import android.net.Uri;

import com.opera.mini.nativc.R;

public class ApiRequestBuilder extends FeedLoaderBase {
    public final DualSelectionCallback api;

    public ApiRequestBuilder(DualSelectionCallback api, FeedSource feed) {
        super(feed);
        this.api = api;
    }

    /**
     * appendEncodedPath does not escape url again, so it may hold several slash-separated
     * segments. The eid, nid and user_id values are escaped by appendQueryParameter. Passing null
     * for either object leaves its parameters out.
     */
    public final Uri.Builder buildUrl(String url, CommentQuery query, AdUnitInfo authInfo) {
        Uri.Builder builder = newUriBuilder();
        builder.appendEncodedPath(url);
        if (query != null) {
            builder.appendQueryParameter("eid", query.entryId)
                    .appendQueryParameter("nid", query.newsId);
        }
        if (authInfo != null) {
            builder.appendQueryParameter("user_id", authInfo.details.id);
        }
        return builder;
    }

    public enum ReportResult {
        SUCCESS(R.string.comment_report_sent_toast),
        /**
         * ERROR_UNAUTHORIZED and FAILED show the same failure toast.
         */
        ERROR_UNAUTHORIZED(R.string.comment_report_failed_toast),
        ERROR_ALREADY_REPORTED(R.string.comment_report_already_toast),
        FAILED(R.string.comment_report_failed_toast);
        public final int messageResId;

        ReportResult(int resId) {
            messageResId = resId;
        }
    }

    public interface ReportCallback {
        void onResult(ReportResult result);
    }

    public static class ApiRequestSpec extends JsonRequest {
        public final AdUnitInfo auth;

        public ApiRequestSpec(AdUnitInfo auth, String url, HttpClient.RequestConfig.HttpMethod method, String payload, String contentType) {
            super(url, method, payload, contentType);
            this.auth = auth;
        }

        public ApiRequestSpec(AdUnitInfo auth, String url) {
            super(url);
            this.auth = auth;
        }

        public ApiRequestSpec(AdUnitInfo auth, String url, String payload, String contentType) {
            super(url, payload, contentType);
            this.auth = auth;
        }

        @Override
        public void configureHeaders(RequestHeaders headers) {
            // The base headers are set first. With a null auth no authorization header is added,
            // and otherwise its value is the auth object's label.
            super.configureHeaders(headers);
            if (auth != null) {
                headers.setHeader("authorization", auth.label);
            }
        }
    }

}
