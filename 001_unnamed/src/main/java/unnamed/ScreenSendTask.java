/*
 * Sends the current screen to the measurement service. It sends the stored timestamp, name and
 * class, or zero and nulls when there is no screen data, together with the app package name. If
 * there is no service, or the call throws RemoteException, it only logs an error.
 * resetCurrentScreen runs only after a successful call.
 */
package unnamed;

import android.os.RemoteException;

public final class ScreenSendTask implements Runnable {
    public final AdStats screenData;
    public final AppMeasurementImpl measurementImpl;

    public ScreenSendTask(AppMeasurementImpl appMeasurementImpl, AdStats adStats) {
        this.measurementImpl = appMeasurementImpl;
        this.screenData = adStats;
    }

    @Override
    public final void run() {
        if (this.measurementImpl.service == null) {
            this.measurementImpl.getLogger().errorLog.error("Failed to send current screen to service");
            return;
        }
        try {
            if (!(this.screenData == null)) {
                this.measurementImpl.service.setCurrentScreen(this.screenData.timestamp, this.screenData.screenName,
                        this.screenData.screenClass, this.measurementImpl.appContext.context.getPackageName());
            } else {
                this.measurementImpl.service.setCurrentScreen(0, null, null, this.measurementImpl.appContext.context.getPackageName());
            }
            this.measurementImpl.resetCurrentScreen();
        } catch (RemoteException e) {
            this.measurementImpl.getLogger().errorLog.error("Failed to send current screen to the service", e);
        }
    }
}
