/*
 * Callback delivering a result and its data to a lifecycle owner.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

public interface GeneratedAdapter {
	void onResult(LifecycleOwner listenerTarget, ResultHolder.Result result, boolean previousSaveState, ResultData resultData);
}
