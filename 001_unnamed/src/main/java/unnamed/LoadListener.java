/*
 * Callback contract for a load: a disposable result, an error cause, and completion.
 */
package unnamed;

public interface LoadListener {
	public void onResult(Disposable result);

	public void onError(Throwable cause);

	public void onFinished();
}
