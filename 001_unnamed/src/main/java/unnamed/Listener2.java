/*
 * Receives s1 events; the nested Slot binds a v1 at a position and reports emptiness.
 */
package unnamed;

public interface Listener2 {
	void onEvent(s1 item);
	public interface Slot {
		v1 getItem();
		void bind(v1 context, int position);
		boolean isEmpty();
	}
}
