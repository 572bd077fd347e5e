package unnamed;

public interface ResultCallback7 {
	/**
	 * Delivers a result with the previous save state.
	 */
	void onResult(ListenerTarget listenerTarget, ResultHolder.Result result, boolean previousSaveState, ResultData resultData);
}
