/*
 * When called, prepares the owner's service, initializes that service's component through
 * Service2.initComponent, starts the component and flushes its scheduler service, in that order.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzai;

import java.util.concurrent.Callable;

public final class SnapshotCallable implements Callable<byte[]> {
	public final String key;
	public final zzai config;
	public final Owner owner;

	public SnapshotCallable(Owner owner, zzai config, String key) {
		this.owner = owner;
		this.config = config;
		this.key = key;
	}

	@Override
	public final byte[] call() throws Exception {
		this.owner.service.prepare();
		Service2 service = this.owner.service;
		Service2.initComponent(service.component);

		BaseComponent baseComponent = service.component;
		baseComponent.start();
		baseComponent.schedulerService.flush();

		throw null;
	}
}
