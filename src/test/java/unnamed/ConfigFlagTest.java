package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ConfigFlagTest {
    /** Every flag joins the registry; string flags without a default also join their own list. */
    @Test
    public void stringFlagsWithoutDefaultJoinTheirOwnList() {
        AppInstance.FlagRegistry registry = AppInstance.instance.flagRegistry;
        ConfigFlag<String> local = ConfigFlag.createStringFlag(0, "gads:test:local");
        ConfigFlag<String> remote = ConfigFlag.createRemoteStringFlag(0, "gads:test:remote");
        ConfigFlag<String> withDefault = ConfigFlag.createStringFlag(0, "gads:test:default", "x");

        assertTrue(registry.flags.contains(local));
        assertTrue(registry.flags.contains(remote));
        assertTrue(registry.flags.contains(withDefault));
        assertTrue(registry.stringFlags.contains(local));
        assertFalse(registry.stringFlags.contains(remote));
        assertFalse(registry.stringFlags.contains(withDefault));
        assertTrue(registry.remoteStringFlags.contains(remote));
        assertFalse(registry.remoteStringFlags.contains(local));
    }

    /** A bundle overrides a flag only under the SDK's prefixed key. */
    @Test
    public void bundleValueIsReadUnderThePrefixedKey() {
        ConfigFlag<String> flag = ConfigFlag.createStringFlag(0, "gads:test:bundle", "fallback");
        Bundle bundle = new Bundle();
        bundle.putString("gads:test:bundle", "plain");
        assertEquals("fallback", flag.readFromBundle(bundle));
        bundle.putString("com.google.android.gms.ads.flag.gads:test:bundle", "set");
        assertEquals("set", flag.readFromBundle(bundle));
        assertNull(ConfigFlag.createStringFlag(0, "gads:test:none").readFromBundle(new Bundle()));
    }
}
