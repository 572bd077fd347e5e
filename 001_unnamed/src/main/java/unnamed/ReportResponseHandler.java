/*
 * Turns the HTTP outcome of a report request into a ReportResult for the callback. Status 403 maps
 * to unauthorized and 409 to already reported, both decided from the headers; the JSON success and
 * failure paths give SUCCESS and FAILED. The ApiRequestBuilder constructor argument is not kept.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class ReportResponseHandler extends JsonCallback {

	public final ApiRequestBuilder.ReportCallback listener;

	public ReportResponseHandler(ApiRequestBuilder apiRequestBuilder, ApiRequestBuilder.ReportCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(HttpResponse request, JSONObject json) {
		listener.onResult(ApiRequestBuilder.ReportResult.SUCCESS);
	}

	@Override
	public void onFailure(boolean cancelled, String message) {
		listener.onResult(ApiRequestBuilder.ReportResult.FAILED);
	}

	/**
	 * Returns true only for 403 and 409, after reporting them; any other status returns false
	 * without calling the listener.
	 */
	@Override
	public boolean onHeaders(HttpResponse request) throws IOException {
		int status = request.getStatusCode();
		if (status == HttpURLConnection.HTTP_FORBIDDEN) {
			listener.onResult(ApiRequestBuilder.ReportResult.ERROR_UNAUTHORIZED);
		} else if (status == HttpURLConnection.HTTP_CONFLICT) {
			listener.onResult(ApiRequestBuilder.ReportResult.ERROR_ALREADY_REPORTED);
		} else {
			return false;
		}
		return true;
	}
}
