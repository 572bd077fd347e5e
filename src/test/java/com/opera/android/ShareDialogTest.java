package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.AppServices;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.PageMenuController;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private ActivityController<MiniActivity> controller;

    @After
    public void closeApp() {
        // The bus and the tab host outlive the test: the next test starts a fresh app.
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        AppServices.sortingProvider = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    @Test
    public void sharingThePageListsTheQrCodeFirstThenTheApps() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MiniActivity activity = controller.get();
        ComponentName messenger = new ComponentName("org.example.messenger", "org.example.messenger.Send");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(messenger);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packages.addIntentFilterForActivity(messenger, filter);
        String url = AppServices.getSortingProvider().getActiveTab().getUrl();

        new PageMenuController(activity, activity).onItemSelected(R.string.tooltip_share);
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.share_list);
        assertEquals(2, list.getAdapter().getCount());
        View qr = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.generate_qr_code),
                ((TextView) qr.findViewById(R.id.text_view)).getText().toString());
        View app = list.getAdapter().getView(1, null, list);

        list.performItemClick(app, 1, 0);
        assertFalse(dialog.isShowing());
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(messenger, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(url, sent.getStringExtra(Intent.EXTRA_TEXT));

        new PageMenuController(activity, activity).onItemSelected(R.string.tooltip_share);
        ShareDialog second = (ShareDialog) ShadowDialog.getLatestDialog();
        ListView secondList = second.findViewById(R.id.share_list);
        secondList.performItemClick(secondList.getAdapter().getView(0, null, secondList), 0, 0);
        Intent qrIntent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.opera.android.qr.show", qrIntent.getAction());
        assertEquals(url, qrIntent.getDataString());
    }
}
