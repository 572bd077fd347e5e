package com.opera.android.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.ShowDownloadsOperation;
import com.opera.mini.nativc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppServices;
import unnamed.Download;
import unnamed.DownloadRequest;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.WebviewDownload;

@RunWith(RobolectricTestRunner.class)
public class DownloadsUndoBarTest {
    // The settings manager outlives a test: the next test starts with the terms not accepted.
    @After
    public void forgetTheTerms() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    @Test
    public void undoAfterADeleteBringsTheDownloadBack() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(activity.getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        Download download = new WebviewDownload("http://127.0.0.1/song.mp3", "song.mp3", null, true, null,
                16, null, DownloadRequest.fromPath(file.getPath()), null);
        AppServices.getDownloadManager().addDownload(download);
        EventBus.post(new ShowDownloadsOperation(null, null));
        shadowOf(Looper.getMainLooper()).idle();
        DownloadsFragment fragment = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadsFragment) {
                fragment = (DownloadsFragment) f;
            }
        }

        fragment.new DeleteAction().apply(Collections.singletonList(download));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(fragment.adapter.list.items.contains(download));
        TextView message = activity.findViewById(R.id.undoBar).findViewById(R.id.message);
        assertTrue(message.isShown());
        assertEquals(activity.getString(R.string.undobar_msg_deleted), message.getText().toString());

        activity.findViewById(R.id.undo_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(fragment.adapter.list.items.contains(download));
        assertTrue(AppServices.getDownloadManager().getDownloads().contains(download));
        assertTrue(file.exists());
    }
}
