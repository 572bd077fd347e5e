package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class FieldSetBTest {
    /** A merge keeps the values this report already holds and takes the other's only for gaps. */
    @Test
    public void mergeFillsGapsAndKeepsOwnValues() {
        FieldSetB report = new FieldSetB();
        report.setField(8, 1, HomescreenIconStatus.ADDED);
        report.setString(43, "en");

        FieldSetB other = new FieldSetB();
        other.setField(8, 1, HomescreenIconStatus.NOT_ADDED);
        other.setDirection(ModeValue.VALUE_2);
        other.setField(53, 1, LocationSharingStatus.fromInt(2));

        assertSame(report, report.mergeFrom(other));

        assertSame(HomescreenIconStatus.ADDED, report.getField(8));
        assertSame(ModeValue.VALUE_2, report.getField(36));
        assertEquals(2, ((LocationSharingStatus) report.getField(53)).getValue());
        assertEquals("en", report.getField(43));
    }

    /** Copying writes only the fields this report has set; the target's other fields stay. */
    @Test
    public void copyToLeavesUnsetFieldsOfTheTarget() {
        FieldSetB report = new FieldSetB();
        report.setField(35, 1, RateUsStatus.RATED);

        FieldSetB target = new FieldSetB();
        target.setField(47, 1, new SpeedMode(1));

        report.copyTo(target);

        assertSame(RateUsStatus.RATED, target.getField(35));
        assertEquals(1, ((SpeedMode) target.getField(47)).getValue());
        assertNull(target.getField(52));
    }
}
