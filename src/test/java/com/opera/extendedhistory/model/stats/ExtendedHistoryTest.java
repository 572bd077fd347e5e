package com.opera.extendedhistory.model.stats;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.room.Room;

import com.opera.android.MiniActivity;
import com.opera.android.history.extended.ExtendedHistoryStatsEvent;
import com.opera.extendedhistory.model.database.LibraryDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import unnamed.DatabaseHandlerImpl;
import unnamed.DefaultChooser;
import unnamed.Domain;
import unnamed.EntryLimits;
import unnamed.KeywordId;
import unnamed.LeanplumManager;
import unnamed.ResultBundle;
import unnamed.SiteEntry;
import unnamed.UrlEntry;

import static org.robolectric.Shadows.shadowOf;

/**
 * The extended history's store and statistics as the library's container builds them: its Room
 * database "extendedHistory", the database handler and the statistics service over it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtendedHistoryTest {
    private static final long DAY = StatisticsServiceImpl.dayDuration;

    private LibraryDatabase database;
    private EntryLimits limits = new EntryLimits(null, null, null);
    private DatabaseHandlerImpl handler;

    @Before
    public void startApp() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Context context = activity.getApplicationContext();
        database = Room.databaseBuilder(context, LibraryDatabase.class, "extendedHistory").build();
        handler = new DatabaseHandlerImpl(database, () -> limits, new ResultBundle(), new DefaultChooser());
    }

    @After
    public void closeDatabase() {
        database.close();
    }

    @SuppressWarnings("unchecked")
    private <T> T run(Function1<Continuation<Object>, Object> call) {
        try {
            return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> call.invoke((Continuation<Object>) cont));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private long visit(Long siteId, Long domainId, long age) {
        long now = System.currentTimeMillis();
        return this.<Long>run(cont -> handler.addEntry(new UrlEntry(null, siteId, domainId, now - age), cont));
    }

    @Test
    public void visitsAreCountedPerPeriodSiteAndKeyword() {
        run(cont -> handler.addSite(new SiteEntry(7, "s7"), cont));
        run(cont -> handler.addDomainForSite(new Domain(70, 7, "news.example", "d70"), cont));
        run(cont -> handler.addNewKeywords(Collections.singletonList(new KeywordId(5)), cont));
        run(cont -> handler.addSiteKeywordsRelations(7, Collections.singletonList(5L), cont));
        visit(7L, 70L, 0);
        visit(7L, 70L, DAY / 2);
        visit(7L, 70L, 2 * DAY);
        visit(null, null, 10 * DAY);

        StatisticService service = new StatisticsServiceImpl(handler, new ResultBundle());
        StatisticSnapshot snapshot = run(service::generateStats);
        ExtendedHistoryStatsEvent event = new ExtendedHistoryStatsEvent(snapshot);

        assertEquals(4, event.allEntries);
        assertEquals(2, event.day.allEntries);
        assertEquals(Integer.valueOf(2), event.day.siteCounts.get(7));
        assertEquals(3, event.threeDays.allEntries);
        assertEquals(Integer.valueOf(3), event.threeDays.siteCounts.get(7));
        assertEquals(Integer.valueOf(3), event.week.keywordCounts.get(5));
        assertEquals(4, event.month.allEntries);
        assertEquals(Integer.valueOf(3), event.month.siteCounts.get(7));
    }

    @Test
    public void aFullEntryTableKeepsTheNewestEntriesAndOldOnesExpire() {
        visit(null, null, 3 * DAY);
        visit(null, null, 2 * DAY);
        visit(null, null, DAY / 2);
        limits = new EntryLimits(3, 1, 2);
        run(handler::validateDb);
        assertEquals(1, this.<EntriesCount>run(cont -> handler.getEntriesCount(0, cont)).getAll());

        visit(null, null, 3);
        visit(null, null, 2);
        assertEquals(-1, visit(null, null, 1));
        assertEquals(2, this.<EntriesCount>run(cont -> handler.getEntriesCount(0, cont)).getAll());
    }
}
