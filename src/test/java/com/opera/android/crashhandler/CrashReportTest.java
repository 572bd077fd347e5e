package com.opera.android.crashhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.opera.android.MiniActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CrashDumpStore;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @After
    public void forgetServer() {
        System.clearProperty(MinidumpUploadService.SERVER_SETTING);
    }

    /**
     * The app crashes (a test intent asks for it): the crash is counted and its report recorded in
     * the crash directory; at the next start the report is found and sent to the crash server.
     */
    @Test
    public void aCrashIsRecordedAndSentToTheCrashServerAtTheNextStart() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collector/submit", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(MinidumpUploadService.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        try {
            Intent crash = new Intent().putExtra("com.opera.android.extra.TEST_OPERATION", "crash_on_demand");
            try {
                Robolectric.buildActivity(MiniActivity.class, crash).setup();
                shadowOf(Looper.getMainLooper()).idle();
                fail("the app did not crash");
            } catch (RuntimeException e) {
                // The main thread's uncaught exception goes to the default handler, as on a device.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
            }
            assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("crashhandler", 0)
                    .getInt("crashcount", 0));
            File[] dumps = new CrashDumpStore().listFiles(CrashDumpStore.DUMP_FILTER);
            assertEquals(1, dumps.length);

            Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
            for (int i = 0; i < 250 && new CrashDumpStore().listFiles(CrashDumpStore.DUMP_FILTER).length > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            server.stop(0);
        }
        assertEquals(1, received.size());
        assertTrue(received.get(0).contains("name=\"IsJavaCrash\""));
        assertTrue(received.get(0).contains("CrashOnDemandOperation"));
        assertEquals(0, new CrashDumpStore().listFiles(CrashDumpStore.DUMP_FILTER).length);
    }
}
