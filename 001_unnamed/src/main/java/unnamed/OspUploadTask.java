/*
 * Posts one binary report body and records an outcome code in responseCode, then counts down
 * doneLatch so that a waiting thread can read the code. A 2xx response goes to parseResponse,
 * which gives -5 when the body echoes the case id and -1 otherwise. Any other HTTP status is
 * stored as it is. Transport errors are mapped to -2, -3 or -4, are never retried, and reach
 * responseCode through onResult. The environment decides the endpoint, whether an authorization
 * header is sent, and which compression mode is accepted.
 */
package unnamed;

import android.util.Base64;

import com.opera.android.settings.SettingsManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;

public class OspUploadTask extends HttpClient.RequestConfig {

    /**
     * Chosen once at class load from the environment. endpointUrl returns it only when no server
     * property is set.
     */
    public static final String ENDPOINT_URL = ErrorReporter.environment == ErrorReporter.Environment.DUMP ? "http://dump.internal.example/ospdump/v1/binary"
            : ErrorReporter.environment == ErrorReporter.Environment.TEST ? "https://submit-test.example:444/v1/binary" : "https://submit.example/v1/binary";

    /** The system property that points the reports at a server, e.g. http://127.0.0.1:8080. */
    public static final String SERVER_SETTING = "osp.server";

    // A set report server takes the reports in place of the fixed hosts; it is read for each
    // report, so a server set after the start counts.
    public static String endpointUrl() {
        String server = System.getProperty(SERVER_SETTING);
        return server != null ? server + "/v1/binary" : ENDPOINT_URL;
    }

    public final String key;
    public final boolean obmlAllowed;
    public final byte[] payload;
    /**
     * A count of 1 means a single countDown releases every thread waiting for the outcome.
     */
    public final CountDownLatch doneLatch = new CountDownLatch(1);

    public int responseCode;
    public int failureCode = 0;

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public OspUploadTask(String caseId, boolean obmlAllowed, byte[] body) {
        super(endpointUrl(), HttpClient.RequestConfig.HttpMethod.POST, null, HttpClient.RequestMode.OSP);
        this.key = caseId;
        this.obmlAllowed = obmlAllowed;
        this.payload = body;
    }

    @Override
    public void onHeaders(RequestHeaders headers) {
        // Dump uploads send no authorization header. Other environments send Basic credentials
        // made from the Base64 of a key followed by a colon.
        if (ErrorReporter.environment != ErrorReporter.Environment.DUMP) {
            headers.setHeader("authorization", BuilderUtil.newBuilderStr("Basic ")
                    .append(Base64.encodeToString("OSP_API_KEY_PLACEHOLDER:".getBytes(UTF_8), Base64.NO_WRAP))
                    .toString());
        }
        // The length is the payload's byte count, which matches the body set two lines below.
        headers.setHeader("content-length", String.valueOf(payload.length));
        headers.setHeader("content-type", "application/x-osp");
        headers.setBody(payload);
    }

    @Override
    public boolean parseResponse(HttpResponse response) throws IOException {
        // With no case id there is nothing to compare against, so the outcome is -5 whatever the
        // body holds.
        if (this.key == null) {
            this.responseCode = -5;
            this.doneLatch.countDown();
            return true;
        }
        byte[] body = response.getBody();
        if (body != null) {
            String fromBody = new String(body);
            // In the dump environment a 201 gives -5 without looking at the body. Otherwise the
            // body must equal the case id exactly: case "abc" with body "abc" gives -5, while body
            // "abd" gives -1.
            if (ErrorReporter.environment == ErrorReporter.Environment.DUMP && response.getStatusCode() == HttpURLConnection.HTTP_CREATED) {
                this.responseCode = -5;
            } else {
                this.responseCode = !fromBody.equals(this.key) ? -1 : -5;
            }
            this.doneLatch.countDown();
            return true;
        }
        // A response without a body returns false and leaves doneLatch where it was.
        return false;
    }

    @Override
    public boolean shouldRetry(HttpClient.RequestConfig.ErrorReason errorCode) {
        // Reasons not listed here leave failureCode at 0, and onResult then copies that 0 into
        // responseCode.
        switch (errorCode) {
            case TIMEOUT:
                this.failureCode = -2;
                break;
            case CONNECT_FAILED:
                this.failureCode = -3;
                break;
            case COMMUNICATION_ERROR:
                this.failureCode = -4;
                break;
            default:
                break;
        }
        // Returning false for every reason means a failed upload is never retried.
        return false;
    }

    @Override
    public void onResult(boolean success, String message) {
        this.responseCode = this.failureCode;
        this.doneLatch.countDown();
    }

    @Override
    public boolean handleResponse(HttpResponse response) throws IOException {
        int responseStatus = response.getStatusCode();
        // Integer division picks out 200 to 299: 201 / 100 is 2, while 404 / 100 is 4.
        if (responseStatus / 100 == 2) {
            return parseResponse(response);
        }
        this.responseCode = responseStatus;
        this.doneLatch.countDown();
        return true;
    }

    /**
     * Dump uploads are always uncompressed. Elsewhere OBML is accepted only when this task allows
     * it and the recommended config enables it.
     */
    @Override
    public boolean isSettingsApplicable(SettingsManager.CompressionMode mode, boolean encrypted) {
        if (ErrorReporter.environment == ErrorReporter.Environment.DUMP) {
            return mode == SettingsManager.CompressionMode.NO_COMPRESSION;
        }
        if (obmlAllowed && RecommendedSettings.instance().getConfig().isObmlEnabled()) {
            return mode == SettingsManager.CompressionMode.OBML;
        }
        return mode == SettingsManager.CompressionMode.NO_COMPRESSION;
    }

    public boolean shouldStreamResponse() {
        return false;
    }
}
