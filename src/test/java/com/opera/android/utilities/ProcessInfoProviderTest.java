package com.opera.android.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ProcessInfoProviderTest {
    /** The platform creates the manifest's provider before the application: it names the process. */
    @Test
    public void providerNamesTheBrowserProcessOnceCreated() {
        ProcessInfoProvider.processName.set("pinkypieunknownpinkypie");
        assertFalse(ProcessInfoProvider.isBrowserProcess());
        Robolectric.setupContentProvider(ProcessInfoProvider.class, "com.opera.mini.nativc.processinfo");
        assertEquals("browser", ProcessInfoProvider.getProcessName());
        assertTrue(ProcessInfoProvider.isBrowserProcess());
    }
}
