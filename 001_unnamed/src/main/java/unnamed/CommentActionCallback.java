/*
 * Receives a CommentRef outcome; the flagged variant also carries the new boolean state.
 */
package unnamed;

public interface CommentActionCallback {
	void onResult(CommentRef mResult);

	void onFlaggedResult(boolean newState, CommentRef mResult);
}
