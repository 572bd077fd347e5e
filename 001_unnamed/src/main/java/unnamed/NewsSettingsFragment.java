/*
 * Dialog-style news settings screen showing a category selector and a region button; it writes the
 * chosen categories back to the feed service when it stops. On attach it registers with the
 * category-selection service, and when a selection arrives through onValue it builds a
 * NewsPresenter for the region button and RegionDialog to use. The selection may arrive before or
 * after the view exists, so both onValue and onCreateView wire the region button, each checking
 * what the other has already set. Detaching posts an event carrying the selector's selected name.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.opera.android.settings.NewsCategoriesSelectView;
import com.opera.android.settings.NewsSettingsFragmentDetachedEvent;
import com.opera.android.settings.StatusButton;
import com.opera.mini.nativc.R;

import java.util.Collection;

public class NewsSettingsFragment extends ContainerDialogFragment implements RegionDialog.Listener, View.OnClickListener, AccountListener {
    public final FragmentVisibilityController animationHelper2;
    public NewsCategoriesSelectView categoriesView;
    public NewsPresenter presenter;
    public StatusButton regionButton;

    public NewsSettingsFragment() {
        super(R.layout.input_dialog_fragment_container, R.string.news_options, true);
        // The controller later supplies the enter and exit animations through onCreateAnimation.
        FragmentVisibilityController animationHelper2 = new FragmentVisibilityController();
        animationHelper2.refreshVisibility();
        this.animationHelper2 = animationHelper2;
    }

    @Override
    public void onValue(Object settings) {
        CategorySelection categorySelection = (CategorySelection) settings;
        // Ignored when no selection is given or the fragment has no activity.
        if (categorySelection != null && getActivity() != null) {
            presenter = new NewsPresenter(getActivity(), categorySelection);
            // The view may not exist yet; in that case onCreateView wires the button once it has a
            // presenter.
            if (regionButton != null) {
                regionButton.setOnClickListener(this);
                updateRegionLabel();
            }
        }
    }

    @Override
    public final void onCategoriesSelected() {
        // Expects onValue to have set presenter first.
        categoriesView.updateEmptyState(presenter.selectedRegion);
        if (getActivity() != null) {
            // Registers again for selection updates, but only while an activity is attached.
            AppServices.getCategorySelections().addListener(this);
        }
    }

    public final void updateRegionLabel() {
        // Needs both regionButton and presenter; each caller checks them before calling.
        regionButton.setStatus(presenter.getRegionName(presenter.selectedRegion));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppServices.getCategorySelections().addListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive while the fragment is detached, not added or being removed are
        // dropped.
        if (!isDetached() && isAdded() && !isRemoving()) {
            int id = view.getId();
            // The title bar pops the back stack, and the region row opens a RegionDialog that
            // shares this presenter and reports back to this fragment.
            if (id == R.id.actionbar_title) {
                getFragmentManager().popBackStack();
            } else if (id == R.id.discover_settings_language) {
                RegionDialog dialog = new RegionDialog();
                dialog.listener = this;
                dialog.presenter = presenter;
                dialog.rootView = getView().findViewById(R.id.dialog_window_root);
                dialog.show(getContext());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        categoriesView.invalidateSpans();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        return animationHelper2.loadAnimation(
                getActivity(),
                getView(),
                anim,
                transit,
                enter,
                nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);

        // Content is inflated into the superclass's container view, while the region button lookup
        // and the returned view both use the superclass's contentView.
        inflater.inflate(R.layout.discover_settings_content, containerView);
        categoriesView = (NewsCategoriesSelectView) containerView.findViewById(R.id.news_categories_select_view);
        // The selector is given the top-news and news feeds and refreshed at once.
        categoriesView.withSources(AppServices.getFeedPresenter().getTopNewsFeed(),
                AppServices.getFeedPresenter().getNewsFeed()).refresh();
        regionButton = (StatusButton) contentView.findViewById(R.id.discover_settings_language);
        regionButton.setCaptionRes(R.string.news_settings_region_heading);
        if (presenter != null) {
            regionButton.setOnClickListener(this);
            updateRegionLabel();
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        categoriesView.release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reports the selector's selected name to event-bus listeners.
        EventBus.post(new NewsSettingsFragmentDetachedEvent(categoriesView.getSelectedName()));
    }

    @Override
    public void onResume() {
        super.onResume();
        categoriesView.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The file-sharing manager runs only between onStart and onStop.
        AppServices.getFileSharingManager().start();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppServices.getFileSharingManager().stop();
        // The first and second collections of the selector's result are passed as the two page
        // sets in a single updatePages call.
        Pair pair = categoriesView.getSelectedCategories();
        NewsService store = AppServices.getFeedPresenter();
        Collection allPages = (Collection) pair.first;
        Collection searchPages = (Collection) pair.second;
        store.updatePages(allPages, searchPages);
    }
}
