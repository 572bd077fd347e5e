/*
 * Handle to a view that reports its execution mode and can be dismissed.
 */
package unnamed;

public interface ViewHandle {
	ExecutionMode getState();

	void dismiss();
}
