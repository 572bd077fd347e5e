package com.opera.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The README's start command, not a test of the suite: starts the app from its manifest (the
 * application, then the launcher, then each activity that one starts, through create, start and
 * resume; on the welcome screen it accepts the terms), opens the URL given as -Durl=..., saves a screenshot of the window to -Dscreenshot=...
 * (target/screenshots/start.png) and prints the visible texts of the view tree.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        device();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) throw new AssertionError("the manifest names no launcher");
        launch.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        ActivityController<? extends Activity> controller = build(launch);
        for (int i = 0; i < 10; i++) {
            Intent next = null;
            // The first-run screens move on by themselves (the install screen's progress): a
            // minute and a half of the main looper's clock is let run before giving up.
            for (int s = 0; s < 90 && next == null; s++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = shadowOf(controller.get()).getNextStartedActivity();
                // The welcome screen waits for the user: the command accepts the terms for them.
                View accept = controller.get().findViewById(com.opera.mini.nativc.R.id.continue_button);
                if (next == null && accept != null && accept.isShown()) accept.performClick();
            }
            if (next == null || next.getComponent() == null) break;
            System.out.println("started " + next.getComponent().getClassName());
            controller = build(next);
        }
        String url = System.getProperty("url", "");
        if (!url.isEmpty()) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/screenshots/start.png"));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("activity " + controller.get().getClass().getName());
        System.out.println("screenshot " + out.getAbsolutePath());
        printTexts(decor);
    }

    /**
     * What a device has that Robolectric's lacks: the storage (the app's data and external
     * folders) has the machine's free space, and the system's Settings app shows the storage page.
     */
    public static void device() {
        File data = RuntimeEnvironment.getApplication().getDataDir();
        ShadowStatFs.registerStats("/", (int) (data.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (data.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (data.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.Settings$StorageDashboardActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"), settings);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("text: " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
