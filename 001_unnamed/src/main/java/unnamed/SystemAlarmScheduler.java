/*
 * Schedules and cancels work by starting a service with command intents. Each work spec gets its
 * own logged schedule intent, and cancelling sends a stop intent for that id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class SystemAlarmScheduler implements WorkScheduler {
    public static final String TAG = Logs.tag("SystemAlarmScheduler");
    public final Context context;

    public SystemAlarmScheduler(Context context) {
        // Keeping the application context avoids holding on to an activity or other short-lived
        // context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void schedule(WorkSpecEntry... workSpecs) {
        for (WorkSpecEntry workSpec : workSpecs) {
            Logs.get().debug(TAG, String.format("Scheduling work with workSpecId %s", workSpec.id));
            Intent intent = AlarmCommands.createScheduleIntent(this.context, workSpec.id);
            Context appContext = this.context;
            appContext.startService(intent);
        }
    }

    @Override
    public void cancelWork(String workSpecId) {
        Intent intent = AlarmCommands.createStopIntent(this.context, workSpecId);
        Context appContext = this.context;
        appContext.startService(intent);
    }
}
