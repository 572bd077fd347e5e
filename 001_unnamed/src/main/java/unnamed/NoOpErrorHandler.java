/*
 * Error callback that ignores every error and its extra information.
 */
package unnamed;

public final class NoOpErrorHandler implements ErrorCallback {
	@Override
	public final void onError(Throwable err, String extraInfo) {
		// no operation
	}
}
