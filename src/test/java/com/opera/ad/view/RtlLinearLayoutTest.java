package com.opera.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class RtlLinearLayoutTest {
    /** Mirroring an ad row reverses its children and swaps each child's side margins and padding. */
    @Test
    public void reverseChildOrderMirrorsChildren() {
        Context context = RuntimeEnvironment.getApplication();
        RtlLinearLayout row = new RtlLinearLayout(context);
        View icon = new View(context);
        View title = new View(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(10, 10);
        iconParams.leftMargin = 4;
        iconParams.rightMargin = 12;
        icon.setPadding(1, 2, 3, 4);
        row.addView(icon, iconParams);
        row.addView(title, new LinearLayout.LayoutParams(10, 10));

        row.reverseChildOrder();

        assertSame(title, row.getChildAt(0));
        assertSame(icon, row.getChildAt(1));
        LinearLayout.LayoutParams mirrored = (LinearLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(12, mirrored.leftMargin);
        assertEquals(4, mirrored.rightMargin);
        assertEquals(3, icon.getPaddingLeft());
        assertEquals(1, icon.getPaddingRight());
    }
}
