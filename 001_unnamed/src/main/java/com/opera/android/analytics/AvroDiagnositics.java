/*
 * Keeps numeric counters in the AVRO shared-preferences store and formats them into a one-line
 * stats string. Counters default to 0, and each incrementCounter call posts an UpdateEvent on
 * EventBus so listeners can refresh; recordFailure pairs an increment with a DiagnosticLogEvent.
 */
package com.opera.android.analytics;

import android.content.SharedPreferences;

import unnamed.AppServices;
import unnamed.DiagnosticCategory;
import unnamed.EventBus;
import unnamed.PrefCategory;

public class AvroDiagnositics {
    public static final SharedPreferences PREFS = AppServices.getPreferences(PrefCategory.AVRO);

    public static long getAccountCount() {
        return getCounter("avro.osp.accounts");
    }

    public static long getCounter(String str) {
        return PREFS.getLong(str, 0);
    }

    public static void recordFailure(int id) {
        // The id becomes the key suffix, so id 5 counts under avro.stats.failed.count.5 and shows
        // in appendStats as /5:n.
        incrementCounter("avro.stats.failed.count." + id);
        postLog("Fail:" + id);
    }

    /**
     * With scheduled 2, attempts 3, success 1, failure id 5 counted twice and no call keys, the
     * output is
     * avro/scheduled/2;avro/attempts/3;avro/success/1;avro/fails/5:2;avro/calls;avro/sync/used.
     */
    public static void appendStats(StringBuilder builder) {
        builder.append("avro/scheduled/");
        builder.append(getCounter("avro.stats.schedule.count"));
        builder.append(";avro/attempts/");
        builder.append(getCounter("avro.stats.attempts.count"));
        builder.append(";avro/success/");
        builder.append(getCounter("avro.stats.success.count"));
        builder.append(";avro/fails");
        // Entries follow the map's key iteration order, which is not sorted; keys matching none of
        // the names or the prefix are skipped.
        for (String full : PREFS.getAll().keySet()) {
            if (full.equals("avro.stats.failed.uuid.count")) {
                builder.append("/uuid:");
                builder.append(getCounter(full));
            } else if (full.equals("avro.stats.failed.timeout.count")) {
                builder.append("/timeout:");
                builder.append(getCounter(full));
            } else if (full.equals("avro.stats.failed.comm.count")) {
                builder.append("/comm:");
                builder.append(getCounter(full));
            } else if (full.equals("avro.stats.failed.connect.count")) {
                builder.append("/connect:");
                builder.append(getCounter(full));
            } else if (full.equals("avro.stats.failed.interrupt.count")) {
                builder.append("/interrupt:");
                builder.append(getCounter(full));
            } else if (full.startsWith("avro.stats.failed.count.")) {
                builder.append("/");
                builder.append(full.substring(full.lastIndexOf('.') + 1));
                builder.append(":");
                builder.append(getCounter(full));
            }
        }
        builder.append(";avro/calls");
        for (String full : PREFS.getAll().keySet()) {
            // Only the text after the last dot is written, so a service key and an alarm key with
            // the same suffix print the same label.
            if (full.startsWith("avro.stats.calls.service.") || full.startsWith("avro.stats.calls.alarm.")) {
                builder.append("/");
                builder.append(full.substring(full.lastIndexOf('.') + 1));
                builder.append(":");
                builder.append(getCounter(full));
            }
        }
        builder.append(";avro/sync/used");
    }

    /**
     * Synchronized on the class so two callers cannot both read the same old value and write
     * old+1; apply updates the in-memory value at once, so the next read sees it.
     */
    public static synchronized void incrementCounter(String str) {
        PREFS.edit().putLong(str, getCounter(str) + 1).apply();
        EventBus.post(new UpdateEvent());
    }

    public static void postLog(String str) {
        EventBus.post(new DiagnosticLogEvent(DiagnosticCategory.AVRO, str));
    }

    public static final class UpdateEvent {
        private UpdateEvent() {
        }
    }
}
