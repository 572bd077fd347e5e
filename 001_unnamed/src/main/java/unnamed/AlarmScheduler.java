/*
 * Schedules and cancels AlarmManager alarms for work specs, keeping one stored system id per
 * workSpecId. That id is the PendingIntent request code, so later cancels rebuild a matching
 * intent. setAlarmForWorkSpec reuses a stored id, cancelling the old alarm and scheduling anew.
 * Otherwise it takes a fresh id from IdGenerator and stores it before scheduling.
 * cancelAlarmAndInfo cancels the alarm and deletes the stored id. Both paths build the intent
 * through AlarmIntentFactory with the same workSpecId, which the PendingIntent match depends on.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmScheduler {
    public static final String TAG = Logs.tagFor("Alarms");

    public static void cancelAlarmAndInfo(Context context, WorkManagerImpl workManager, String workSpecId) {
        WorkDatabase workDatabase = workManager.database;
        SystemIdInfoDao systemIdInfoDao = (SystemIdInfoDao) workDatabase.getSystemIdInfoDao();
        SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(workSpecId);
        // Without a stored id there is no request code to cancel with and no row to delete, so
        // nothing happens.
        if (systemIdInfo != null) {
            cancelAlarm(context, workSpecId, systemIdInfo.systemId);
            Logs.get().debug(TAG, String.format("Removing SystemIdInfo for workSpecId (%s)", workSpecId));
            systemIdInfoDao.removeSystemIdInfo(workSpecId);
        }
    }

    public static void setAlarmForWorkSpec(Context context, WorkManagerImpl workManager, String workSpecId, long triggerTime) {
        WorkDatabase workDatabase = workManager.database;
        SystemIdInfoDao systemIdInfoDao = (SystemIdInfoDao) workDatabase.getSystemIdInfoDao();
        SystemIdInfo info = systemIdInfoDao.getSystemIdInfo(workSpecId);
        if (info != null) {
            // Cancelling first means a rescheduled spec never keeps its earlier trigger alongside
            // the new one.
            cancelAlarm(context, workSpecId, info.systemId);
            scheduleAlarm(context, workSpecId, info.systemId, triggerTime);
        } else {
            IdGenerator idGenerator = new IdGenerator(context);
            int alarmId = idGenerator.nextId();
            // The id is saved before scheduling so a later cancel or reschedule can find the same
            // request code.
            systemIdInfoDao.insertSystemIdInfo(new SystemIdInfo(workSpecId, alarmId));
            scheduleAlarm(context, workSpecId, alarmId, triggerTime);
        }
    }

    public static void cancelAlarm(Context context, String workSpecId, int alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = AlarmIntentFactory.createIntent(context, workSpecId);
        // FLAG_NO_CREATE yields null when no matching PendingIntent exists, so cancelling never
        // creates one.
        PendingIntent alarmPendingIntent = PendingIntent.getService(context, alarmId, alarmIntent, PendingIntent.FLAG_NO_CREATE);
        if (alarmPendingIntent != null && alarmManager != null) {
            Logs.get().debug(TAG, String.format("Cancelling existing alarm with (workSpecId, systemId) (%s, %s)", workSpecId, alarmId));
            alarmManager.cancel(alarmPendingIntent);
        }
    }

    public static void scheduleAlarm(Context context, String workSpecId, int alarmId, long triggerTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = AlarmIntentFactory.createIntent(context, workSpecId);
        // FLAG_ONE_SHOT allows the PendingIntent to be sent only once.
        PendingIntent alarmPendingIntent = PendingIntent.getService(context, alarmId, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
        if (alarmManager != null) {
            // From KitKat on, set may deliver late, so setExact is used there; RTC_WAKEUP treats
            // triggerTime as wall-clock milliseconds and wakes the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, alarmPendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, alarmPendingIntent);
            }
        }
    }
}
