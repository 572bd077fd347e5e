/*
 * Reports upload or download progress for one request. The caller updates bytesTransferred and
 * totalBytes. reportProgress then notifies the request's callback, directly or through the
 * handler, only when bytes have advanced past the last report.
 */
package unnamed;

import android.os.Handler;

import com.facebook.GraphRequest;

public class RequestProgressTracker
{
	public final Handler handler; // may be null
	public final long startTime;
	public final GraphRequest request;

	public long lastReportedBytes;
	public long totalBytes;
	public long bytesTransferred;

	public RequestProgressTracker(Handler handler, GraphRequest request)
	{
		this.request = request;
		this.handler = handler;
		this.startTime = SdkClock.now();
	}

	public void reportProgress()
	{
		// current and max are captured as finals, so a posted Runnable reports the values from
		// this call even if the fields change before it runs.
		final long current = bytesTransferred;
		if (current > lastReportedBytes) {
			final GraphRequest.e callback = request.i;
			final long max = totalBytes;
			// Nothing is reported when the total is unknown (0 or less) or when the callback is
			// not a GraphRequest.g. In that case lastReportedBytes also stays unchanged.
			if (max > 0 && callback instanceof GraphRequest.g) {
				final GraphRequest.g progressCallback = (GraphRequest.g) callback;
				Handler h = handler;
				if (h == null) {
					progressCallback.a(current, max);
				} else {
					h.post(new Runnable()
					{
						@Override
						public void run() {
							progressCallback.a(current, max);
						}
					});
				}
				// The field is re-read here, not taken from current.
				lastReportedBytes = bytesTransferred;
			}
		}
	}
}
