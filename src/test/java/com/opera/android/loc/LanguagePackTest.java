package com.opera.android.loc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.opera.android.MiniActivity;
import com.opera.android.custom_views.RadioButton;
import com.opera.android.settings.StatusButton;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import unnamed.AlertDialogBuilder;
import unnamed.AppUtils;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguagePackTest {
    @Test
    public void aLanguageChosenInSettingsIsFetchedAndItsStringsShownAfterTheRestart() throws Exception {
        List<String> fetched = new ArrayList<>();
        byte[] pack = pack(R.string.settings_language, "Sprache");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            // The French pack fails on the server.
            boolean fails = exchange.getRequestURI().getPath().endsWith("/fr.pack");
            exchange.sendResponseHeaders(fails ? 500 : 200, fails ? -1 : pack.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(fails ? new byte[0] : pack);
            }
        });
        server.start();
        try {
            AppUtils.getLocalizePrefs().edit()
                    .putString("lang_pack_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/packs/").apply();
            LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
            ActivityController<MiniActivity> controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
            MiniActivity activity = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            activity.openSettings();
            shadowOf(Looper.getMainLooper()).idle();

            // A pack that fails to come sets English again, for the process's locale too (the
            // settings then ask, as for any change of the language, to restart: Cancel).
            pickAndRestart(activity, "Fran\u00e7ais", "fr");
            waitUntil(() -> "en".equals(Localize.getLanguageCode()));
            assertEquals(List.of("/packs/fr.pack"), fetched);
            assertEquals("en", Locale.getDefault().getLanguage());
            ShadowDialog.getLatestDialog().findViewById(R.id.opera_dialog_button_negative).performClick();

            // The restart applies the chosen locale and fetches its pack, as the application's
            // start does; the restarted settings page shows its strings.
            pickAndRestart(activity, "Deutsch", "de");
            waitUntil(() -> controller.get() != activity && fetched.size() == 2);
            assertEquals(List.of("/packs/fr.pack", "/packs/de.pack"), fetched);
            StatusButton row = controller.get().findViewById(R.id.settings_language);
            assertEquals("Sprache", row.captionView.getText().toString());
        } finally {
            server.stop(0);
            Localize.currentData = Localize.LangPackData.EMPTY;
        }
    }

    /** Picks the language in Settings' language dialog and answers its "Restart now?" with OK. */
    private static void pickAndRestart(MiniActivity activity, String name, String code) {
        activity.findViewById(R.id.settings_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogBuilder languages = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        ListView list = languages.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof RadioButton && name.contentEquals(((RadioButton) row).getText())) {
                row.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, Localize.getLanguageCode());
        AlertDialogBuilder restart = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        restart.positiveButton.performClick();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A version 1 pack: resource ids as ints, each string as a varint length and UTF-8 bytes. */
    private static byte[] pack(int resId, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        out.writeByte(1);
        out.writeShort(1);
        out.writeInt(resId);
        out.writeByte(utf8.length);
        out.write(utf8);
        out.flush();
        return bytes.toByteArray();
    }
}
