/*
 * Fragment that shows nearby media in a ViewPager with one custom tab per adapter entry, behind a
 * progress bar until the view model reports a load state. The view model comes from a factory
 * supplied by the host fragment's presenter. On the first non-null state, showState picks the
 * starting page and swaps the progress bar for the pager, no sooner than 500 ms after the view was
 * created. onDestroyView drops the view references and clears the loaded flag, so a new view goes
 * through this again.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.opera.mini.nativc.R;

public class NearbyMediaFilesFragment extends Fragment implements ConnectionListener {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ProgressBar progressBar;
    public TabAdapter pagerAdapter;
    public View rootView;
    public CallbackHost.StringListener dataSource;
    public MediaPickerViewModel viewModel;
    public boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is found by HostFragmentFinder and must be an AndroidNearbyHostFragment, or the
        // cast throws.
        viewModel = new ViewModelProvider(this, ((AndroidNearbyHostFragment)HostFragmentFinder.findHost(this)).getPresenter())
                .get(MediaPickerViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.android_nearby_browser_media_files_fragment, container, false);
        this.viewPager = rootView.findViewById(R.id.android_nearby_files_viewpager);
        this.tabLayout = rootView.findViewById(R.id.android_nearby_files_tablayout);
        this.progressBar = rootView.findViewById(R.id.progress_bar);

        this.viewPager = rootView.findViewById(R.id.android_nearby_files_viewpager);
        this.tabLayout = rootView.findViewById(R.id.android_nearby_files_tablayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        this.pagerAdapter = new TabAdapter(this.getChildFragmentManager(), dataSource, viewModel);
        this.viewPager.setAdapter(pagerAdapter);
        TabLayout.Tab tabLayout;

        // Tabs are matched to adapter entries by index, and a missing tab is skipped.
        for (int i = 0; i < this.pagerAdapter.tabs.length; ++i) {
            tabLayout = this.tabLayout.getTabAt(i);
            if (tabLayout != null) {
                int tabIcon = this.pagerAdapter.tabs[i].glyphRes;
                int tabLabel = this.pagerAdapter.tabs[i].titleRes;
                int tabColor = this.pagerAdapter.tabs[i].colorRes;
                MediaTabView tabView = new MediaTabView(this.getContext());
                tabView.colorRes = tabColor;
                Drawable icon = GlyphDrawables.loadDrawable(tabView.getContext(), tabIcon);
                // mutate gives this tab its own drawable state, so the color filter does not tint
                // other users of the same glyph.
                icon.mutate();
                icon.setColorFilter(ContextCompat.getColor(tabView.getContext(), tabColor), PorterDuff.Mode.MULTIPLY);
                tabView.icon.setImageDrawable(icon);
                tabView.title.setText(tabLabel);
                tabLayout.setCustomView(tabView);
            }
        }

        this.tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this.getContext(), R.color.android_nearby_accent));
        TabSelectionListener tabListener = new TabSelectionListener(this);
        this.tabLayout.addOnTabSelectedListener(tabListener);
        // The listener gets tab 0 by hand right away, as if that tab had just been selected.
        tabListener.onTabSelected(this.tabLayout.getTabAt(0));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        tabLayout = null;
        viewPager = null;
        progressBar = null;
        dataLoaded = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The start time is taken once per view, so the 500 ms minimum counts from view creation,
        // not from when the state arrives.
        long loadingStart = SystemClock.elapsedRealtime();
        viewModel.getLoadState().observe(getViewLifecycleOwner(), dataLoadState -> {
            // Null states, and states that arrive after the page was already shown, are ignored.
            if (dataLoadState == null || dataLoaded) return;
            final long loadDuration = SystemClock.elapsedRealtime() - loadingStart;
            // Example: a state at 120 ms is shown after a further 380 ms, so the progress bar
            // stays up for at least 500 ms; a state at 700 ms is shown at once.
            if (loadDuration < 500) {
                MainThreadUtils.postDelayed(() -> this.showState(dataLoadState), 500 - loadDuration);
            } else {
                this.showState(dataLoadState);
            }
        });
    }

    public final void showState(MediaPickerViewModel.LoadState dataLoadState) {
        // A delayed call can land after onDestroyView has cleared the views, and in that case it
        // does nothing.
        if (this.progressBar == null || this.viewPager == null) return;

        // Ordinal 0 opens page 1 and ordinal 1 opens page 0; any other state keeps the current
        // page.
        switch (dataLoadState.ordinal()) {
            case 0:
                this.viewPager.setCurrentItem(1, false);
                break;
            case 1:
                this.viewPager.setCurrentItem(0, false);
                break;
        }
        this.dataLoaded = true;

        this.viewPager.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
    }
}
