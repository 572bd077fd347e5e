/*
 * Runs an ad request once per instance: start returns early if it already started or isDone
 * reports true, creates a RequestListener on first use, then calls request.
 */
package unnamed;

public abstract class BaseRequestHandler implements AdLoader {

	public AdLoader.Listener listener;
	public boolean started;

	public void request(AdLoader.Listener listener, AdSlotParams postData) {
		performRequest(listener, null, postData);
	}

	public final void start(AdSlotParams postData) {
		if (this.started) return;

		if (isDone()) return;

		this.started = true;
		if (listener == null) {
			listener = new RequestListener(this);
		}

		request(listener, postData);
	}

	public boolean isDone() {
		return false;
	}
}
