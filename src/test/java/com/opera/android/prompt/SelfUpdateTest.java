package com.opera.android.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;

import com.opera.android.MiniActivity;
import com.opera.android.firebase.PushDelivery;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import unnamed.AppServices;
import unnamed.LeanplumManager;
import unnamed.PrefCategory;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {
    private final List<String> requests = new ArrayList<>();
    private HttpsServer server;
    private SSLSocketFactory systemSockets;
    private KeyStore signer;
    private byte[] apk;

    /**
     * The build server on loopback (over TLS, as the package download asks): the update config
     * offers version 2 of the app, its prompt, and the package, signed as the installed app is.
     */
    @Before
    public void serveUpdates() throws Exception {
        signer = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/update/signer.p12")) {
            signer.load(in, "testpass".toCharArray());
        }
        try (InputStream in = getClass().getResourceAsStream("/update/update.apk")) {
            apk = in.readAllBytes();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(signer, "testpass".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(signer);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        String base = "https://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/api/builds/", exchange -> {
            requests.add("builds " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(exchange, ("{\"enabled\":true,\"check_interval\":3600,\"pending_since\":1,\"prompt_id\":7,"
                    + "\"build\":{\"url\":\"" + base + "/update.apk\",\"version_code\":2,\"file_size\":" + apk.length
                    + "}}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/api/prompts/", exchange -> {
            requests.add("prompts " + exchange.getRequestURI().getQuery());
            reply(exchange, ("{\"dialog_title\":\"A new version\",\"description\":\"Faster pages\","
                    + "\"positive_button\":\"Install\",\"negative_button\":\"Later\"}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/update.apk", exchange -> {
            requests.add("package");
            reply(exchange, apk);
        });
        server.start();
        systemSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("update.server", base);
    }

    @After
    public void stopServing() {
        System.clearProperty("update.server");
        HttpsURLConnection.setDefaultSSLSocketFactory(systemSockets);
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The app's start checks for an update: the build server's config offers a newer build, whose
     * prompt and package are fetched; at the next start the prompt offers to install the package,
     * and its button hands the package to the system's installer.
     */
    @Test
    public void theStartChecksForAnUpdateAndTheNextStartOffersToInstallIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The device: the installed app is signed with the signer's certificate, and has room.
        PackageInfo installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        installed.signatures = new Signature[] {new Signature(signer.getCertificate("app").getEncoded())};
        ShadowStatFs.registerStats(context.getFilesDir(), 100000, 100000, 100000);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);

        ActivityController<MiniActivity> first = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        File pkg = new File(context.getFilesDir(), "package");
        for (int i = 0; i < 20 && pkg.length() != apk.length; i++) {
            PushDelivery.settle(1);
        }
        assertTrue(requests.get(0), requests.get(0).startsWith("builds {\"package\":\"" + context.getPackageName() + "\""));
        assertTrue(requests.get(0), requests.get(0).contains("\"version_code\":1,"));
        assertTrue(requests.get(1), requests.get(1).startsWith("prompts id_package=7&"));
        assertEquals("package", requests.get(2));
        assertEquals(apk.length, pkg.length());
        first.pause().stop().destroy();

        ActivityController<MiniActivity> second = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        PushDelivery.settle(2);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("A new version", ((TextView) prompt.findViewById(R.id.prompt_title)).getText().toString());
        assertEquals("Faster pages", ((TextView) prompt.findViewById(R.id.prompt_description)).getText().toString());
        TextView install = prompt.findViewById(R.id.ok_button);
        assertEquals("Install", install.getText().toString());
        install.performClick();
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        second.pause().stop().destroy();
    }

    /**
     * A package download cut short at an earlier run, whose server answers the resume with the
     * whole package: that start's download fails, and the next start downloads the package anew.
     */
    @Test
    public void aDownloadCutShortThatTheServerDoesNotResumeIsFetchedAnewAtTheNextStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        installed.signatures = new Signature[] {new Signature(signer.getCertificate("app").getEncoded())};
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        // The workers use the application that WorkManager was first set up with (an earlier
        // test's, when tests share a run).
        File pkg = new File(WorkManagerImpl.getInstance(context).getApplicationContext().getFilesDir(), "package");
        ShadowStatFs.registerStats(pkg.getParentFile(), 100000, 100000, 100000);
        Files.write(pkg.toPath(), Arrays.copyOf(apk, 100));
        AppServices.getPreferences(PrefCategory.UPDATE_INFO).edit().putBoolean("pkg.ongoing", true)
                .putString("pkg.url", "https://127.0.0.1:" + server.getAddress().getPort() + "/update.apk")
                .putLong("pkg.version", 2).commit();

        ActivityController<MiniActivity> first = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        for (int i = 0; i < 20 && !requests.contains("package"); i++) {
            PushDelivery.settle(1);
        }
        PushDelivery.settle(1);
        first.pause().stop().destroy();
        requests.clear();

        ActivityController<MiniActivity> second = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        for (int i = 0; i < 20 && pkg.length() != apk.length; i++) {
            PushDelivery.settle(1);
        }
        assertTrue(requests.toString(), requests.contains("package"));
        assertEquals(apk.length, pkg.length());
        second.pause().stop().destroy();
        pkg.delete();
    }
}
