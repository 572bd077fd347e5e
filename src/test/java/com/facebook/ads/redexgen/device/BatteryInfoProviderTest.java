package com.facebook.ads.redexgen.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoProviderTest {
    /** The ad signal reads the sticky battery broadcast: level over scale as a percentage. */
    @Test
    public void collectReadsTheStickyBatteryBroadcast() throws JSONException {
        Context context = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 37);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 50);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        context.sendStickyBroadcast(battery);

        new BatteryInfoProvider(context).collect();

        assertTrue(DeviceInfoCollector.values.getBoolean("battery_present"));
        assertEquals(74, DeviceInfoCollector.values.getInt("battery_percentage"));
        assertEquals(31.2, DeviceInfoCollector.values.getDouble("battery_temperature"), 0.001);
    }
}
