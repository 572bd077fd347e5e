/*
 * Runs a worker step and completes a ResultFuture with its outcome.
 */
package unnamed;

public class WorkRunnable implements Runnable {
	
	public final hj workerWrapper;
	public final ResultFuture callback;

	public WorkRunnable(hj workerWrapper, ResultFuture callback) {
		this.workerWrapper = workerWrapper;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Any Throwable, including one from logging, completes the future exceptionally. Otherwise
		// the value stored in q becomes the result.
		try {
			Logs.getInstance().info(hj.s, String.format("Starting work for %s", workerWrapper.e.c));
			workerWrapper.q = workerWrapper.f.j();
			callback.set(workerWrapper.q);
		} catch (Throwable th) {
			callback.setException(th);
		}
	}
}
