/*
 * A Callable that, when called, makes the owner's service ready and then queries its store with
 * the request's a field, the key and the origin. The query's result is what call returns.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.Callable;

public final class FetchTask implements Callable {

	public final Owner owner;
	public final zzn request;
	public final String key;
	public final String origin;
	
	public FetchTask(Owner owner, zzn request, String key, String origin) {
	    this.owner = owner;
		this.request = request;
		this.key = key;
		this.origin = origin;
	}
	
	@Override
	public final Object call() throws Exception {
		owner.service.ensureReady();
		return owner.service.getStore().query(request.a, key, origin);
	}
}
