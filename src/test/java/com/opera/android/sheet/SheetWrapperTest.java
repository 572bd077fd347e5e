package com.opera.android.sheet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.opera.android.Dimmer;
import com.opera.mini.nativc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Analytics;

@RunWith(RobolectricTestRunner.class)
public class SheetWrapperTest {

    @Before
    public void noShades() {
        Analytics.shades.clear();
    }

    private static Dimmer addSheet(Activity activity, FrameLayout root) {
        SheetWrapper sheet = new SheetWrapper(activity);
        Dimmer dimmer = new Dimmer(activity);
        dimmer.setId(R.id.slidein_dimmer);
        sheet.addView(dimmer);
        sheet.onFinishInflate();
        root.addView(sheet);
        return dimmer;
    }

    @Test
    public void shownSheetsDimTogetherAndARemovedSheetStopsCounting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        Dimmer first = addSheet(activity, root);
        Dimmer second = addSheet(activity, root);
        first.setDimAlpha(255);
        second.setDimAlpha(0);
        assertEquals(1f, Analytics.totalDim, 0.001f);

        // The fully dimmed sheet goes away; the remaining one dims by half.
        root.removeView((SheetWrapper) first.getParent());
        second.setDimAlpha(128);
        assertEquals(128 / 255f, Analytics.totalDim, 0.001f);
        assertEquals(1, Analytics.shades.size());
    }
}
