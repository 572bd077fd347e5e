/*
 * A three-page onboarding screen for offline news, built on a ViewPager of page fragments with a
 * page indicator. The skip, next and finish buttons change with the selected page through a
 * page-change listener. Closing by skip or finish stores a completion preference before the base
 * close runs. Views and listeners are wired in onCreateView and released in onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.opera.android.news.offline.onboarding.OnboardingIndicatorView;
import com.opera.mini.nativc.R;

public class OfflineNewsOnboardingFragment extends BaseFragment {

    /**
     * Each page pairs a title and a description string resource; the adapter builds one page
     * fragment per entry in this order.
     */
    public static final OnboardingPage[] PAGES = {
            new OnboardingPage(R.string.offline_news_onboarding_title,
                    R.string.offline_news_onboarding_description),
            new OnboardingPage(R.string.offline_news_easy_setup_title,
                    R.string.offline_news_easy_setup_description),
            new OnboardingPage(R.string.offline_news_onboarding_finalization_title,
                    R.string.offline_news_onboarding_finalization_description)
    };
    public OnboardingIndicatorView indicator;
    public ViewPager pager;
    public View skipButton;
    public View nextButton;
    public View finishButton;

    public final PageChangeListener pageListener = new PageChangeListener();

    public OfflineNewsOnboardingFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.offline_news_onboarding_fragment, container, false);

        pager = (ViewPager) layout.findViewById(R.id.view_pager);
        // The limit equals the page count, so all pages stay instantiated once created.
        pager.setOffscreenPageLimit(PAGES.length);
        pager.setAdapter(new OnboardingPagerAdapter(getChildFragmentManager()));
        pager.addOnPageChangeListener(pageListener);

        skipButton = layout.findViewById(R.id.skip_button);
        nextButton = layout.findViewById(R.id.next_button);
        finishButton = layout.findViewById(R.id.finish_button);

        indicator = (OnboardingIndicatorView) layout.findViewById(R.id.onboarding_indicator);
        indicator.setViewPager(pager);

        skipButton.setOnClickListener(v -> close());
        finishButton.setOnClickListener(v -> close());

        nextButton.setOnClickListener(v -> {
            int next = pager.getCurrentItem() + 1;
            // Advances only while the next index is below the pager's current child view count;
            // past that the tap does nothing.
            if (next < pager.getChildCount()) {
                pager.setCurrentItem(next, true);
            }
        });

        // Sets the buttons for the first page, since the listener fires only when the selection
        // changes.
        updateButtons(0);
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Detaches the indicator, listeners and adapter, and clears the fields, so the destroyed
        // view hierarchy is not kept by this fragment.
        indicator.setViewPager((ViewPager) null);
        indicator = null;

        nextButton.setOnClickListener(null);
        nextButton = null;

        finishButton.setOnClickListener(null);
        finishButton = null;

        skipButton.setOnClickListener(null);
        skipButton = null;

        pager.removeOnPageChangeListener(pageListener);
        pager.setAdapter(null);
        pager = null;

        super.onDestroyView();
    }

    @Override
    public void close() {
        // Records completion in the offline reading queue's preferences before the base close.
        BuilderUtil.putBoolPref(
                AppServices.getOfflineReadingQueue().preferences, "onboarding_completed", true);
        super.close();
    }

    public static class OnboardingPage {
        public final int titleRes;
        public final int descriptionRes;

        public OnboardingPage(int titleRes, int descriptionRes) {
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
        }
    }

    public static class OnboardingPagerAdapter extends FragmentPagerAdapter {

        public OnboardingPagerAdapter(FragmentManager stack) {
            super(stack);
        }

        @Override
        public Fragment getItem(int index) {
            OnboardingPage page = PAGES[index];
            return OnboardingPageFragment.newInstance(page.titleRes, page.descriptionRes);
        }

        @Override
        public int getCount() {
            return PAGES.length;
        }
    }

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Ignores selections once onDestroyView has cleared the buttons.
            if (skipButton == null || nextButton == null || finishButton == null) {
                return;
            }

            updateButtons(position);
        }
    }

    public final void updateButtons(int position) {
        boolean isLast = position == PAGES.length - 1;
        // On the last page skip becomes INVISIBLE and keeps its layout space, next is GONE, and
        // finish is shown; other pages show skip and next and hide finish.
        skipButton.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(isLast ? View.GONE : View.VISIBLE);
        finishButton.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }
}
