/*
 * Tracks data-compression savings per compression mode. recordUsage turns the cumulative byte
 * counters of StatsStore and DataUsageStats into per-day deltas, which are stored as a settings
 * string set together with one dateless baseline entry holding the last totals seen. getHistory
 * merges the OBML and TURBO histories for display, and the getters derive percent and saved bytes
 * from the same counters. After each record, StatsWriter writes the totals to a private file on a
 * background executor, and UpdatedEvent is posted. While resetListener is set, the byte, count and
 * percent getters return 0 and getHistory returns only empty days, until the first tab
 * loading-state change performs the reset.
 */
package com.opera.android.browser;

import android.content.Context;
import android.util.Log;

import com.opera.android.settings.SettingsManager;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.AppServices;
import unnamed.BrowserUtils;
import unnamed.CompressionStatsComparator;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.AdsStats;
import unnamed.DataUsageStats;
import unnamed.Timed;
import unnamed.StatsStore;

public class CompressionStats
{
    /**
     * A single shared writer, so totals scheduled by many recordUsage calls merge into one pending
     * file write.
     */
    public static final StatsWriter writer = new StatsWriter();
    /**
     * Non-null only between registerPendingReset and the first tab loading-state change; while it
     * is set, the getters report zero.
     */
    public static ResetListener resetListener;

    /**
     * Delegates to historyKey; DailyHistory uses it to find the settings key for its entries.
     */
    public static String getHistoryKey(SettingsManager.CompressionMode compressionMode)
    {
        return historyKey(compressionMode);
    }

    /**
     * Returns exactly length entries. It first runs recordUsage for OBML and TURBO so today's
     * counts are current. It then merges TURBO's days into OBML's by date, summing the bytes of
     * days present in both; the two dateless baselines match each other and are summed too.
     * Missing slots are filled with empty DayStats, and so are all slots while a reset is pending.
     */
    public static List<DayStats> getHistory(int length)
    {
        List<DayStats> list;
        DailyHistory daily;
        recordUsage(SettingsManager.CompressionMode.OBML);
        recordUsage(SettingsManager.CompressionMode.TURBO);
        list = new ArrayList<>(length);
        if (resetListener == null)
        {
            daily = new DailyHistory(SettingsManager.CompressionMode.OBML);
            for (DayStats turboDay: new DailyHistory(SettingsManager.CompressionMode.TURBO).entries)
            {
                // findMatch compares only year, month and day, so a TURBO day adds into the OBML
                // entry for the same date instead of appearing twice.
                DayStats day = DailyHistory.findMatch(daily, turboDay);
                if (day == null)
                {
                    daily.entries.add(turboDay);
                } else
                {
                    day.compressedBytes += turboDay.compressedBytes;
                    day.uncompressedBytes += turboDay.uncompressedBytes;
                }
            }
            Collections.sort(daily.entries, new CompressionStatsComparator(daily));
            // Newest first; the entry at index 0 holds the running totals, not a day.
            int i = daily.entries.size();
            // The pre-decrement stops before index 0. For example, 4 entries and length 7 yield 3
            // days here and 4 padded empties below.
            while (--i > 0 && list.size() < length)
            {
                list.add(daily.entries.get(i));
            }
        }
        while (list.size() < length)
        {
            list.add(new DayStats());
        }
        return list;
    }

    /**
     * Registers at most one ResetListener. A non-zero pending_initial_savings_reset setting arms
     * it, and repeat calls while it is armed do nothing.
     */
    public static void registerPendingReset()
    {
        boolean pendingReset = LeanplumManager.getSettingsManager().getIntSetting("pending_initial_savings_reset") != 0;
        if (pendingReset && resetListener == null)
        {
            resetListener = new ResetListener();
            EventBus.register(resetListener);
            return;
        } else
        {
            return;
        }
    }

    /**
     * Writes the pair under an exclusive channel lock, and loadTotals takes the same lock, so a
     * reader never sees a half-written pair.
     */
    public static void saveTotals(Context ctx, long compressedTotal, long uncompressedTotal)
    {
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        FileLock fileLock = null;
        try
        {
            // MODE_PRIVATE replaces the file, so it always holds just two longs: compressed total,
            // then uncompressed total.
            fos = ctx.openFileOutput(".compressionstats", Context.MODE_PRIVATE);
            dos = new DataOutputStream(fos);
            fileLock = fos.getChannel().lock();
            dos.writeLong(compressedTotal);
            dos.writeLong(uncompressedTotal);
        }
        catch (FileNotFoundException e)
        {
            Log.e("CompressionStats", "Unable to create .compressionstats", e);
        }
        catch (IOException e)
        {
            Log.e("CompressionStats", "Unable to write .compressionstats", e);
            // Deleting a possibly partial file makes the next loadTotals hit end-of-file and
            // return false instead of reading a torn pair.
            ctx.deleteFile(".compressionstats");
        }
        finally
        {
            // The lock is released before the streams close. Each close failure is swallowed so
            // the remaining resources still get closed.
            if (fileLock != null)
            {
                try
                {
                    fileLock.release();
                }
                catch (IOException e) { }
            }
            if (dos != null)
            {
                try
                {
                    dos.close();
                }
                catch (IOException e) { }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e) { }
            }
        }
    }

    /**
     * Puts the compressed total in totals[0] and the uncompressed total in totals[1], then returns
     * true; totals needs room for two values. Opening in rw mode creates an empty file when none
     * exists, so a missing or short file ends in an EOFException and returns false. Both reads
     * happen before either slot is written, so on failure totals is left unchanged.
     */
    public static boolean loadTotals(Context ctx, long totals[])
    {
        RandomAccessFile file = null;
        FileLock lock = null;
        try
        {
            file = new RandomAccessFile(ctx.getFileStreamPath(".compressionstats"), "rw");
            lock = file.getChannel().lock();
            long compressedTotal = file.readLong();
            long uncompressedTotal = file.readLong();
            totals[0] = compressedTotal;
            totals[1] = uncompressedTotal;
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            if (lock != null)
            {
                try
                {
                    lock.release();
                }
                catch (IOException e) { }
            }
            if (file != null)
            {
                try
                {
                    file.close();
                }
                catch (IOException e) { }
            }
        }
    }

    /**
     * Example: 300 compressed of 1000 uncompressed gives 100*300/1000 = 30 used, so 70 is
     * returned. Integer division rounds the used share down, and the min caps the result: 5 of
     * 1000 gives 0 used and 100 saved, which is reported as 99. Zero totals, totals where
     * compressed is not below uncompressed, or a pending reset all yield 0.
     */
    public static int getSavingsPercent()
    {
        int percentSaved;
        long totalCompressed;
        long totalUncompressed;
        if (resetListener != null)
        {
            return 0;
        }
        percentSaved = 0;
        totalCompressed = getCompressedTotalAuto();
        totalUncompressed = getTotalUncompressed();
        if (totalUncompressed > 0L && totalCompressed > 0L && totalCompressed < totalUncompressed)
        {
            // The multiplication is done in long before dividing, so it neither overflows int nor
            // loses the fraction too early.
            int percent = (int)((100L * totalCompressed) / totalUncompressed);
            percentSaved = Math.min(99, 100 - percent);
        }
        return percentSaved;
    }

    /**
     * Clamped at zero, so totals where compressed exceeds uncompressed never show negative
     * savings.
     */
    public static long getSavedBytes()
    {
        return Math.max(0L, getTotalUncompressed() - getCompressedTotalAuto());
    }

    /**
     * Returns a blocked-ads count, chosen by the ordinal of AUTO. Ordinal 0 adds StatsStore,
     * DataUsageStats and AdsStats together; ordinals 1 to 3 each read a single source. It returns
     * 0 while a reset is pending.
     */
    public static long getTotalCompressed()
    {
        if (resetListener != null)
        {
            return 0L;
        }
        long count = 0L;
        SettingsManager.CompressionMode mode = SettingsManager.CompressionMode.AUTO;
        switch(mode.ordinal()) {
        case 0: 
            count = StatsStore.getInstance().getAdsBlocked() + DataUsageStats.getAdsBlockedCount() + AdsStats.getInstance().getBlockedCount();
            break;
        case 1: 
            count = DataUsageStats.getAdsBlockedCount();
            break;
        case 2: 
            count = StatsStore.getInstance().getAdsBlocked();
            break;
        case 3: 
            count = AdsStats.getInstance().getBlockedCount();
            break;
        }
        return count;
    }

    /**
     * Cumulative compressed bytes, chosen by ordinal. Ordinal 0 adds the StatsStore counter to the
     * compressed_bytes preference, 1 reads only the preference, 2 reads only StatsStore, and any
     * other ordinal gives 0. ensureLoaded runs before every preference read so that prefs is
     * ready.
     */
    public static long getCompressedBytes(SettingsManager.CompressionMode mode)
    {
        while (resetListener != null)
        {
            return 0L;
        }
        long bytes = 0L;
        switch(mode.ordinal()) {
        case 0: 
            bytes = StatsStore.getInstance().getCompressedBytes();
            DataUsageStats.ensureLoaded();
            bytes += DataUsageStats.prefs.getLong("compressed_bytes", 0L);
            break;
        case 1: 
            DataUsageStats.ensureLoaded();
            bytes = DataUsageStats.prefs.getLong("compressed_bytes", 0L);
            break;
        case 2: 
            bytes = StatsStore.getInstance().getCompressedBytes();
            break;
        }
        return bytes;
    }

    /**
     * Mirrors getCompressedBytes, using the uncompressed counters and the uncompressed_bytes
     * preference.
     */
    public static long getUncompressedBytes(SettingsManager.CompressionMode mode)
    {
        while (resetListener != null)
        {
            return 0L;
        }
        long bytes = 0L;
        switch(mode.ordinal()) {
        case 0: 
            bytes = StatsStore.getInstance().getUncompressedBytes();
            DataUsageStats.ensureLoaded();
            bytes += DataUsageStats.prefs.getLong("uncompressed_bytes", 0L);
            break;
        case 1: 
            DataUsageStats.ensureLoaded();
            bytes = DataUsageStats.prefs.getLong("uncompressed_bytes", 0L);
            break;
        case 2: 
            bytes = StatsStore.getInstance().getUncompressedBytes();
            break;
        }
        return bytes;
    }

    public static long getTotalUncompressed()
    {
        if (resetListener != null)
        {
            return 0L;
        } else
        {
            return getUncompressedBytes(SettingsManager.CompressionMode.AUTO);
        }
    }

    public static long getCompressedTotalAuto()
    {
        return getCompressedBytes(SettingsManager.CompressionMode.AUTO);
    }

    /**
     * Only ordinals 1 and 2 have a history key; every other mode gets null.
     */
    public static String historyKey(SettingsManager.CompressionMode mode)
    {
        String key = null;
        switch(mode.ordinal()) {
        case 1: 
            key = "data_savings_history";
            break;
        case 2: 
            key = "data_savings_history_turbo";
            break;
        }
        return key;
    }

    public static void recordObml()
    {
        recordUsage(SettingsManager.CompressionMode.OBML);
    }

    public static void recordTurbo()
    {
        recordUsage(SettingsManager.CompressionMode.TURBO);
    }

    /**
     * Credits today's entry with how much mode's cumulative counters grew since the last call,
     * then persists the history. Example: a baseline of 1000 uncompressed and 400 compressed, with
     * current totals of 1500 and 600, adds 500 and 200 to today; the baseline then becomes 1500
     * and 600. If either counter dropped, as after a reset, nothing is added and the baseline just
     * moves to the new values.
     */
    public static void recordUsage(SettingsManager.CompressionMode compressionMode)
    {
        long uncompressedBytes = getUncompressedBytes(compressionMode);
        long compressedBytes = getCompressedBytes(compressionMode);
        GregorianCalendar today = new GregorianCalendar();
        DailyHistory dailyHistory = new DailyHistory(compressionMode);
        Iterator<DayStats> it = dailyHistory.entries.iterator();
        DayStats todayStats;
        while (true)
        {
            if (!it.hasNext())
            {
                todayStats = null;
                break;
            }
            todayStats = it.next();
            if (todayStats.isDay(today))
            {
                break;
            }
        }
        // With no entry for today yet, a new one starts at zero bytes for the current date.
        if (todayStats == null)
        {
            todayStats = new DayStats(today);
        }
        // The entry without a date keeps the totals seen at the last update.
        DayStats baseline = DailyHistory.findMatch(dailyHistory, new DayStats());
        // On the first call there is no baseline, so nothing is credited to today; only the
        // starting totals are kept.
        if (baseline == null)
        {
            baseline = new DayStats();
        } else
        {
            long uncompressedDelta = uncompressedBytes - baseline.uncompressedBytes;
            long compressedDelta = compressedBytes - baseline.compressedBytes;
            if (uncompressedDelta >= 0L && compressedDelta >= 0L)
            {
                todayStats.uncompressedBytes += uncompressedDelta;
                todayStats.compressedBytes += compressedDelta;
            }
        }
        baseline.uncompressedBytes = uncompressedBytes;
        baseline.compressedBytes = compressedBytes;
        // Removes the old copies of today and the baseline, which are added back below. It also
        // drops any day that saved nothing, meaning compressed is at or above uncompressed.
        for (Iterator<DayStats> iterator = dailyHistory.entries.iterator(); iterator.hasNext();)
        {
            DayStats entry = iterator.next();
            if ((entry.isSameDay(todayStats)) || (entry.isSameDay(baseline)) || entry.compressedBytes >= entry.uncompressedBytes)
            {
                iterator.remove();
            }
        }

        dailyHistory.entries.add(todayStats);
        dailyHistory.entries.add(baseline);
        Collections.sort(dailyHistory.entries, new CompressionStatsComparator(dailyHistory));
        // Trims the list to 11 entries by removing index 1 each time. This leaves index 0 in place
        // and discards the entry after it, so at most 10 days survive.
        for (; dailyHistory.entries.size() > 11; dailyHistory.entries.remove(1)) { }
        dailyHistory.save(compressionMode);
        writer.schedule(getTotalUncompressed(), getCompressedTotalAuto());
        EventBus.post(new UpdatedEvent());
    }

    public static void resetAuto()
    {
        reset(SettingsManager.CompressionMode.AUTO);
    }

    /**
     * Clears counters by ordinal. Ordinal 0 zeroes StatsStore, DataUsageStats and the blocked-ad
     * count and empties both histories. Ordinals 1 and 2 each clear one byte store and that mode's
     * history, and ordinal 3 zeroes only the blocked-ad count. A ResetEvent is posted afterwards,
     * except for ordinal 3 when BrowserUtils.isBasicSetting returns false.
     */
    public static void reset(SettingsManager.CompressionMode compressionMode)
    {
        switch(compressionMode.ordinal()) {
        case 0: 
            StatsStore.getInstance().saveStats(0L, 0L, 0, 0);
            DataUsageStats.ensureLoaded();
            DataUsageStats.saveUsage(0L, 0L, 0);
            AdsStats.getInstance().setBlockedCount(0);
            LeanplumManager.getSettingsManager().setStringSet(historyKey(SettingsManager.CompressionMode.TURBO), new HashSet<String>());
            LeanplumManager.getSettingsManager().setStringSet(historyKey(SettingsManager.CompressionMode.OBML), new HashSet<String>());
            break;
        case 1: 
            DataUsageStats.ensureLoaded();
            DataUsageStats.saveUsage(0L, 0L, 0);
            LeanplumManager.getSettingsManager().setStringSet(historyKey(compressionMode), new HashSet<String>());
            break;
        case 2: 
            StatsStore.getInstance().saveStats(0L, 0L, 0, 0);
            LeanplumManager.getSettingsManager().setStringSet(historyKey(compressionMode), new HashSet<String>());
            break;
        case 3: 
            AdsStats.getInstance().setBlockedCount(0);
            if (!BrowserUtils.isBasicSetting(compressionMode)) {
                return;
            }
            break;
        }
        EventBus.post(new ResetEvent(compressionMode));
    }

    /**
     * Coalesces writes of the totals. schedule always stores the newest pair but submits this task
     * only when no run is pending, so a burst of calls produces one saveTotals with the last
     * values.
     */
    public static class StatsWriter implements Runnable
    {
        public boolean scheduled;
        public long pendingCompressed;
        public long pendingUncompressed;

        public void schedule(long compressed, long uncompressed)
        {
            synchronized (this)
            {
                pendingCompressed = compressed;
                pendingUncompressed = uncompressed;
                if (!scheduled)
                {
                    scheduled = true;
                } else
                {
                    return;
                }
            }

            AppServices.getExecutor().backgroundExecutor.execute(this);
        }

        @Override
        public void run()
        {
            long compressed;
            long uncompressed;
            // Copies the pair and clears the flag under the same lock as schedule, so a schedule
            // arriving after this block queues a fresh run and no update is lost. The file write
            // happens outside the lock, so schedule never waits on I/O.
            synchronized (this)
            {
                compressed = pendingCompressed;
                uncompressed = pendingUncompressed;
                scheduled = false;
            }

            CompressionStats.saveTotals(AppServices.appContext, compressed, uncompressed);
        }
    }

    /**
     * Handles the first tab loading-state change after registerPendingReset. It resets the AUTO
     * counters, clears the setting so the reset is not armed again on a later start, and
     * unregisters itself. Nulling resetListener last ends the period in which the getters report
     * zero.
     */
    public static class ResetListener
    {

        @Timed
        public void onTabLoadingStateChanged(TabLoadingStateChangedEvent event)
        {
            resetAuto();
            LeanplumManager.getSettingsManager().setIntSetting("pending_initial_savings_reset", 0);
            EventBus.unregister(CompressionStats.resetListener);
            CompressionStats.resetListener = null;
        }

    }

    /**
     * The mode argument is not stored, so subscribers learn only that a reset happened.
     */
    public static class ResetEvent
    {
        public ResetEvent(SettingsManager.CompressionMode compressionMode)
        {
        }
    }

    /**
     * Posted at the end of every recordUsage call and carries no data.
     */
    public static class UpdatedEvent
    {

    }

    /**
     * One mode's day list as kept in settings. A Set has no defined order, so callers sort entries
     * before relying on positions.
     */
    public static class DailyHistory
    {

        public final ArrayList<DayStats> entries = new ArrayList<DayStats>();

        /**
         * Returns the first entry with the same year, month and day, or null. A dateless DayStats
         * matches the baseline, whose date fields are all 0.
         */
        public static DayStats findMatch(DailyHistory history, DayStats day)
        {
            Iterator<DayStats> iterator = history.entries.iterator();
            while (iterator.hasNext())
            {
                DayStats entry = iterator.next();
                if (entry.isSameDay(day))
                {
                    return entry;
                }
            }
            return null;
        }

        public DailyHistory(SettingsManager.CompressionMode mode)
        {
            for (String s : LeanplumManager.getSettingsManager().getStringSet(CompressionStats.getHistoryKey(mode))) {
                entries.add(new DayStats(s));
            }
        }

        /**
         * Stores each entry as its toKey string in a new set, so entries whose key strings are
         * identical collapse into one.
         */
        public final void save(SettingsManager.CompressionMode compressionMode)
        {
            Set<String> set = new HashSet<String>();
            for (DayStats dayStats : entries) {
                set.add(dayStats.toKey());
            }
            LeanplumManager.getSettingsManager().setStringSet(CompressionStats.historyKey(compressionMode), set);
        }
    }

    /**
     * One day's byte counts. When year, month and day are left at 0, the entry is the baseline
     * holding the last cumulative totals. month follows Calendar.MONTH, so it counts from 0.
     */
    public static class DayStats
    {

        public long compressedBytes;
        public int day;
        public int month;
        public long uncompressedBytes;
        public int year;

        /**
         * Produces five slash-separated numbers: year/month/day/compressed/uncompressed. A
         * baseline with 400 compressed and 1000 uncompressed bytes becomes 0/0/0/400/1000.
         * Locale.US keeps the digits plain so the String constructor can parse them back.
         */
        public final String toKey()
        {
            return String.format(Locale.US, "%d/%d/%d/%d/%d", new Object[] {
                Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day), Long.valueOf(compressedBytes), Long.valueOf(uncompressedBytes)
            });
        }

        public final boolean isSameDay(DayStats other)
        {
            boolean same;
            if (other.day != day || other.month != month || other.year != year) {
                same = false;
            } else {
                same = true;
            }
            return same;
        }

        /**
         * Compares the same Calendar fields that the Calendar constructor stores, so an entry
         * built from today matches today.
         */
        public final boolean isDay(Calendar calendar)
        {
            boolean isDay;
            if (calendar.get(Calendar.YEAR) != year || calendar.get(Calendar.MONTH) != month || calendar.get(Calendar.DAY_OF_MONTH) != day) {
                isDay = false;
            } else {
                isDay = true;
            }
            return isDay;
        }

        public DayStats()
        {
        }

        /**
         * Parses a toKey string. A key with fewer than five parts throws
         * ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException;
         * DailyHistory catches neither.
         */
        public DayStats(String key)
        {
            String split[] = key.split("/");
            year = Integer.parseInt(split[0]);
            month = Integer.parseInt(split[1]);
            day = Integer.parseInt(split[2]);
            compressedBytes = Long.parseLong(split[3]);
            uncompressedBytes = Long.parseLong(split[4]);
        }

        /**
         * Takes only the date; byte counts start at 0.
         */
        public DayStats(Calendar calendar)
        {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }
}
