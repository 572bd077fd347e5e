package com.opera.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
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

    /** The page menu's Share row. */
    private static void share(MiniActivity activity) {
        activity.findViewById(R.id.page_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.string.tooltip_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

        share(activity);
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

        share(activity);
        ShareDialog second = (ShareDialog) ShadowDialog.getLatestDialog();
        ListView secondList = second.findViewById(R.id.share_list);
        secondList.performItemClick(secondList.getAdapter().getView(0, null, secondList), 0, 0);
        Intent qrIntent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.opera.android.qr.show", qrIntent.getAction());
        assertEquals(url, qrIntent.getDataString());

        // The single-task main activity gets the intent and shows the URL as a QR code.
        controller.newIntent(qrIntent);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog qrDialog = ShadowDialog.getLatestDialog();
        assertTrue(qrDialog.isShowing());
        ViewGroup content = qrDialog.findViewById(android.R.id.content);
        Bitmap code = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        try {
            assertEquals(url, new QRCodeReader().decode(binary).getText());
        } catch (ReaderException e) {
            throw new AssertionError(e);
        }
    }
}
