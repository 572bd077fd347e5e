package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class StatsRecordMergeTest {
    /** Stored stats and the ones counted since add up when a report is merged. */
    @Test
    public void countersAddUpOnMerge() {
        CounterRecord stored = new CounterRecord();
        stored.setField(0, 1, 3L);
        stored.setField(1, 1, 1L);
        CounterRecord recent = new CounterRecord();
        recent.setField(0, 1, 4L);

        assertSame(stored, stored.mergeFrom(recent));
        assertEquals(Long.valueOf(7L), stored.getField(0));
        assertEquals(Long.valueOf(1L), stored.getField(1));
    }

    /** A value set in the incoming record replaces the stored one; an unset one keeps it. */
    @Test
    public void incomingValueWinsWhenSet() {
        NullableRecord stored = new NullableRecord();
        stored.setField(0, 1, ScrollMode.SINGLE);
        NullableRecord incoming = new NullableRecord();
        incoming.setField(0, 1, ScrollMode.DOUBLE);

        stored.mergeFrom(incoming);
        assertSame(ScrollMode.DOUBLE, stored.getField(0));

        stored.mergeFrom(new NullableRecord());
        assertSame(ScrollMode.DOUBLE, stored.getField(0));
    }
}
