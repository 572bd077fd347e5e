/*
 * Full-screen ad request that only runs while a shared RequestGate is open. It tells the gate when
 * its event has been handled.
 */
package unnamed;

public class GatedRequest extends FullscreenAd {
	public final RequestGate gate;
	
	public GatedRequest(final RequestGate gate, final BaseAction.ActionListener listener,
			final int priority,	final CachedRequest context) {
		super(listener, null, priority, context);
		this.gate = gate;
	}
	
	@Override
	public void onEvent(final AdOpportunityListener event) {
		super.onEvent(event);
		// Runs after the base handling, so the gate hears about completion only once the ad has
		// processed the event.
		gate.onFinished();
	}
	
	@Override
	public boolean canHandle() {
		return gate.isOpen();
	}
}
