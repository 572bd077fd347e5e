/*
 * Runs once the service has handled a start request. It asks the service callback to stop for this
 * startId. When that call returns true, it logs that the last upload request is done and completes
 * the wakeful intent.
 */
package unnamed;

import android.content.Intent;

public final class ServiceIntentRunnable implements Runnable {
	public final LocalMeasurementService service;
	public final int startId;
	public final MeasurementLogger logger;
	public final Intent intent;

	public ServiceIntentRunnable(LocalMeasurementService service, int startId, MeasurementLogger logger, Intent intent) {
		this.service = service;
		this.startId = startId;
		this.logger = logger;
		this.intent = intent;
	}

	@Override
	public final void run() {
		LocalMeasurementService service = this.service;
		int startId = this.startId;
		MeasurementLogger logger = this.logger;
		Intent intent = this.intent;
		// Only a true result from stopSelf leads to logging and completing the wakeful intent;
		// otherwise this runnable does nothing.
		if (((ServiceCallback) service.callback).stopSelf(startId)) {
			logger.verbose.log("Local AppMeasurementService processed last upload request. StartId", Integer.valueOf(startId));
			service.getLogger().verbose.log("Completed wakeful intent.");
			((ServiceCallback) service.callback).completeWakefulIntent(intent);
		}
	}
}
