package com.opera.android.toasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.EventBus;
import unnamed.Subscribe;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ToastTest {
    private final Context context = RuntimeEnvironment.getApplication();

    public static class Shown {
        public final List<Toast.ShowToastOperation> operations = new ArrayList<>();

        @Subscribe
        public void onShow(Toast.ShowToastOperation operation) {
            operations.add(operation);
        }
    }

    private final Shown shown = new Shown();

    @After
    public void unregister() {
        EventBus.unregister(shown);
    }

    /** Showing a toast asks, through the bus, for its text to be shown. */
    @Test
    public void showAsksForTheTextToBeShown() {
        EventBus.register(shown);
        Toast toast = Toast.make(context, "Bookmark deleted");

        toast.show(true);

        assertEquals(1, shown.operations.size());
        assertSame(toast, shown.operations.get(0).toast);
        assertEquals("Bookmark deleted", shown.operations.get(0).toast.message.toString());
        assertTrue(shown.operations.get(0).urgent);
    }

    /** A button label given as a resource is read as text; its toast lasts five seconds. */
    @Test
    public void buttonLabelIsReadFromResources() {
        Toast toast = Toast.make(context, "Deleted").setButton(com.opera.mini.nativc.R.string.app_name, 0, null);

        assertEquals(context.getString(com.opera.mini.nativc.R.string.app_name),
                toast.primaryButton.text);
        assertEquals(5000, toast.duration);
    }
}
