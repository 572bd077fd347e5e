/*
 * Queued task for HealthLogService that, when run, sends one health-data entry to the service's
 * logger. The entry has level 5, the message and three payloads wrapped with ObjectWrapper; only
 * the first payload is set, and the other two are always null.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;

import android.os.RemoteException;

public final class LogHealthDataTask extends HealthLogService.Task
{
    public final Object payload;
    public final Object thirdPayload;
    public final Object secondPayload;
    public final int level;
    public final String message;
    public final HealthLogService service;
    
    public LogHealthDataTask(final HealthLogService service, final String message, final Object payload) {
        // Task is an inner class of HealthLogService, so the outer instance must be given to its
        // constructor; the false is passed through to Task.
        service.super(false);
        this.service = service;
        this.level = 5;
        this.message = message;
        this.payload = payload;
        this.secondPayload = null;
        this.thirdPayload = null;
    }
    
    @Override
    public final void execute() throws RemoteException {
        // A RemoteException from the logger call propagates to whoever runs the task.
        this.service.logger.logHealthData(this.level, this.message, ObjectWrapper.wrap(this.payload), ObjectWrapper.wrap(this.secondPayload), ObjectWrapper.wrap(this.thirdPayload));
    }
}
