/*
 * Builds a feedback URL once, at construction, and sends it as a string request on demand. The
 * constructor composes scheme, authority, path and query parameters from the event type, the feed
 * and the optional article data. send wraps that URL in a StringRequest with the current priority
 * and a timeout, then hands it to the DualSelectionCallback with a listener that reports success
 * or failure back to the callback.
 */
package unnamed;

import android.net.Uri;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The <code>FeedbackSender</code> class encapsulates the details of sending
 * feedback data.
 *
 */
public class FeedbackSender {

    public final String feedbackUrl;
    public final DualSelectionCallback httpClient;
    /**
     * Minute-precision timestamp with a literal Z suffix; the static block below sets its zone to
     * UTC so the suffix matches.
     */
    public static DateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
    /**
     * Priority copied into each request; send raises any value below 1 to 1.
     */
    public int priority = 1;

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * @param httpClient
     *            A {@link DualSelectionCallback} implementation for making
     *            network requests.
     * @param eventType
     *            the {@link RecsysConfig.EventType} for this network request.
     * @param feedId
     *            Supplies the country and language codes.
     * @param data
     *            The article data for this event.
     */
    public FeedbackSender(DualSelectionCallback httpClient,
            RecsysConfig.EventType eventType, FeedId feedId, ArticleData data) {
        this.httpClient = httpClient;
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(RecsysConfig.SCHEME)
                .encodedAuthority(RecsysConfig.AUTHORITY)
                .path("/api/1.0/feedback/add")
                // Add parameters
                .appendQueryParameter(RecsysConfig.ParamKey.Kind.code, eventType.code);

        // Country and language are always appended, so feedId must be non-null.
        builder.appendQueryParameter(RecsysConfig.ParamKey.CountryCode.code, feedId.country);
        builder.appendQueryParameter(RecsysConfig.ParamKey.LanguageCode.code, feedId.language);

        // Without article data the URL carries only kind, country and language, with no timestamp
        // or content source.
        if (data == null) {
            this.feedbackUrl = builder.build().toString();
        } else {
            // Optional string fields are appended only when set, so absent ones never appear in
            // the query.
            if (data.articleId != null) {
                builder.appendQueryParameter(RecsysConfig.ParamKey.ArticleId.code, data.articleId);
            }
            if (data.aggregatorId != null) {
                builder.appendQueryParameter(RecsysConfig.ParamKey.AggregatorId.code, data.aggregatorId);
            }
            if (data.categoryCode != null) {
                builder.appendQueryParameter(RecsysConfig.ParamKey.CategoryCode.code, data.categoryCode);
            }
            if (data.publisherId != null) {
                builder.appendQueryParameter(RecsysConfig.ParamKey.PublisherId.code, data.publisherId);
            }
            // contentSourceId is always appended as decimal text whenever article data is present.
            builder.appendQueryParameter(RecsysConfig.ParamKey.ContentSourceId.code,
                    String.valueOf(data.contentSourceId));
            // The timestamp is taken at construction, not at send time, so a sender sent later
            // still reports its creation minute.
            String date = DATE_FORMAT.format(Calendar.getInstance().getTime());
            builder.appendQueryParameter(RecsysConfig.ParamKey.DateTime.code, date);
            if (data.admarvelDistributorId != null) {
                builder.appendQueryParameter(RecsysConfig.ParamKey.AdmarvelDistributorId.code,
                        data.admarvelDistributorId);
            }
            this.feedbackUrl = builder.toString();
        }
    }

    /**
     * Trigger sending feedback.
     *
     * @param callback
     *            A {@link FeedbackCallback} to be invoked by this network
     *            request's status.
     */
    public void send(final FeedbackCallback callback) {
        StringRequest req = new StringRequest(feedbackUrl);
        // A priority of 0 or -3 becomes 1; 5 stays 5.
        req.priority = Math.max(1, priority);
        // Request timeout value; the unit is whatever StringRequest expects.
        req.timeout = 10;

        // The callback must be null or a FeedbackPromptController, because both methods cast it to
        // that type.
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    ((FeedbackPromptController) callback)
                            .acknowledgeFeedback();
                }
            }

            @Override
            public void onFailure(boolean retry, String failReason) {
                // Failure notifies the callbacks whatever the retry flag and reason are.
                if (callback != null) {
                    ((FeedbackPromptController) callback).notifyCallbacks();
                }
            }
        };

        this.httpClient
                .onItemSelected(req, listener);
    }

}
