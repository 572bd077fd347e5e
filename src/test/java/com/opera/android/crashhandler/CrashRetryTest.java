package com.opera.android.crashhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.opera.android.MiniActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CrashDumpStore;
import unnamed.LeanplumManager;

/** The crash server's refusal, in a JVM of its own (the app's start leaves its statics behind). */
@RunWith(RobolectricTestRunner.class)
public class CrashRetryTest {
    @After
    public void forgetServer() {
        System.clearProperty(MinidumpUploadService.SERVER_SETTING);
    }

    private static File[] dumps() {
        return new CrashDumpStore().listFiles(CrashDumpStore.DUMP_FILTER);
    }

    /** Starts the main activity and waits until its upload has been answered. */
    private static void startAndWaitForAnswers(AtomicInteger answered, int count) throws Exception {
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        for (int i = 0; i < 250 && answered.get() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The crash server refuses the report at the first start after a crash: the report stays,
     * marked for its second try, and the next start sends it.
     */
    @Test
    public void aRefusedReportIsKeptAndSentAtTheNextStart() throws Exception {
        AtomicInteger answered = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collector/submit", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(answered.get() == 0 ? 500 : 200, -1);
            exchange.close();
            answered.incrementAndGet();
        });
        server.start();
        System.setProperty(MinidumpUploadService.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        try {
            Intent crash = new Intent().putExtra("com.opera.android.extra.TEST_OPERATION", "crash_on_demand");
            try {
                Robolectric.buildActivity(MiniActivity.class, crash).setup();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
            }
            assertEquals(1, dumps().length);
            // The report is made ready for its first try.
            String report = dumps()[0].getName();
            assertTrue(report.endsWith(".try1"));

            startAndWaitForAnswers(answered, 1);
            assertEquals(1, dumps().length);
            assertEquals(report.replace(".try1", ".try2"), dumps()[0].getName());

            startAndWaitForAnswers(answered, 2);
        } finally {
            server.stop(0);
        }
        assertEquals(2, answered.get());
        assertEquals(0, dumps().length);
    }
}
