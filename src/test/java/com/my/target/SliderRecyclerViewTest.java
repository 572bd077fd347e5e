package com.my.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import androidx.annotation.NonNull;

import com.my.target.common.models.ImageData;
import com.my.target.core.models.banners.SlideBanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class SliderRecyclerViewTest {
    private final List<SlideBanner> selected = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();

    private SliderRecyclerView slider() {
        SliderRecyclerView slider = new SliderRecyclerView(RuntimeEnvironment.getApplication());
        slider.setSliderCardListener(new SliderRecyclerView.SliderCardListener() {
            @Override
            public void onBannerClicked(@NonNull SlideBanner banner) {
            }

            @Override
            public void onSlideSelected(int position, @NonNull SlideBanner banner) {
                positions.add(position);
                selected.add(banner);
            }
        });
        return slider;
    }

    /** A slider ad shows one card a slide and reports the first slide as soon as it is shown. */
    @Test
    public void showingBannersReportsTheFirstSlide() {
        SlideBanner first = new SlideBanner(new ImageData("l", 640, 360), new ImageData("p", 360, 640), "18+");
        SlideBanner second = new SlideBanner(null, new ImageData("p2", 360, 640), "");
        SliderRecyclerView slider = slider();

        slider.showBanners(Arrays.asList(first, second), 0xFF000000);

        assertNotNull(slider.getAdapter());
        assertEquals(2, slider.getAdapter().getItemCount());
        assertEquals(Collections.singletonList(0), positions);
        assertSame(first, selected.get(0));
        assertNotNull(slider.getLayoutManager());
    }

    /** An ad without slides gets no cards and reports no selection. */
    @Test
    public void noBannersNoCardsNoSelection() {
        SliderRecyclerView slider = slider();

        slider.showBanners(Collections.<SlideBanner>emptyList(), 0xFF000000);

        assertNull(slider.getAdapter());
        assertEquals(0, positions.size());
        assertNotNull(slider.getLayoutManager());
    }
}
