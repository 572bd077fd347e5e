/*
 * Forwards reset and apply unchanged to the delegate given at construction and adds no behaviour
 * of its own.
 */
package unnamed;

import java.util.Set;

public class ForwardingClient implements ChangeSetListener {
	
	public final ChangeSetListener delegate;
	
	public ForwardingClient(RemoteActions environment, ChangeSetListener delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public void reset() {
		delegate.reset();
	}
	
	@Override
	public void apply(Set<PublisherInfo> changes) {
		delegate.apply(changes);
	}
	
}
