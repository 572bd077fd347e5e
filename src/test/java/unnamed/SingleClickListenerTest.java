package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class SingleClickListenerTest {
    /** The default browser sheets' buttons take one tap: a second tap posts no second answer. */
    @Test
    public void secondTapOnAButtonIsIgnored() {
        final int[] answers = new int[1];
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                answers[0]++;
            }
        });

        button.performClick();
        button.performClick();

        assertEquals(1, answers[0]);
    }
}
