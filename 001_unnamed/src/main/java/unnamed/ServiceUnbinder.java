/*
 * Task run against a ServiceConnector. After unbinding, it resets bound, service and connection,
 * so a repeated run finds service null and does nothing.
 */
package unnamed;

// Unbinds the owner's service connection if a service is bound.
public final class ServiceUnbinder extends AppUpdateServiceTask {

	@Override public final void execute() {
		ServiceConnector unbinder = this.owner;
		if (unbinder.service != null) {
			unbinder.logger.log(4, "Unbind from service.", new Object[0]);
			unbinder.context.unbindService(unbinder.connection);
			unbinder.bound = false;
			unbinder.service = null;
			unbinder.connection = null;
		}

	}
	public final ServiceConnector owner;
	public ServiceUnbinder(final ServiceConnector owner) {
		this.owner = owner;
	}


}
