package com.my.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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

    /** A card bound again to a slide without an age label no longer shows the earlier slide's label. */
    @Test
    public void aReboundCardDropsTheEarlierAgeLabel() {
        SlideBanner first = new SlideBanner(new ImageData("l", 640, 360), new ImageData("p", 360, 640), "18+");
        SlideBanner second = new SlideBanner(null, new ImageData("p2", 360, 640), "");
        SliderRecyclerView slider = slider();
        slider.showBanners(Arrays.asList(first, second), 0xFF000000);
        RecyclerView.Adapter adapter = slider.getAdapter();
        RecyclerView.ViewHolder card = adapter.createViewHolder(slider, 1);

        adapter.bindViewHolder(card, 0);
        assertEquals("18+", shownAgeLabel(card.itemView));
        adapter.bindViewHolder(card, 1);
        assertNull(shownAgeLabel(card.itemView));
    }

    private static String shownAgeLabel(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof AgeRestrictionTextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String label = shownAgeLabel(group.getChildAt(i));
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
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
