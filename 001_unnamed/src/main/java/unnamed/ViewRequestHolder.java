/*
 * Tracks at most one pending ViewRequest for a container and tells listeners when it ends. A
 * request that finishes is cleared, and listeners are notified. cancelRequest clears and cancels
 * it, notifying only when asked to. Listeners are iterated as SheetFlowController and given focus
 * false.
 */
package unnamed;

import android.view.ViewGroup;

public class ViewRequestHolder implements ViewRequest.Callback
{
	public final ViewGroup container;

	public final ObserverList<Listener> listeners = new ObserverList<>();

	public ViewRequest request;

	public ViewRequestHolder(ViewGroup container)
	{
		this.container = container;
	}

	@Override
	public void onRequestFinished(ViewRequest finished)
	{
		// A finish from a request that is no longer the current one is ignored.
		if (request != finished) return;

		request = null;
		notifyListeners(false);
	}

	public final boolean cancelRequest(boolean notifyIfCanceled)
	{
		if (request == null) return false;

		// The field is cleared before cancel, so a finish callback fired by cancel no longer
		// matches and does not notify a second time.
		ViewRequest request = this.request;
		this.request = null;
		request.cancel();

		if (notifyIfCanceled) notifyListeners(false);

		return true;
	}

	public final void notifyListeners(boolean withFocus)
	{
		for (SheetFlowController listener : (ObserverList<SheetFlowController>) (ObserverList) listeners)
		{
			listener.onFocusChanged(withFocus);
		}
	}

	public interface Listener
	{
	}
}
