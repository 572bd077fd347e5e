/*
 * Screen listing downloaded offline articles, with a download or refresh button, a progress view,
 * and delete and settings action-bar items. The view model is created in onCreate and observed in
 * onViewCreated. CONTENT states fill the adapter and call updateUi, which picks the texts and
 * chooses among the list, the empty view and the no-connection view. PROGRESS states hide the
 * content and drive the progress view. progressPending carries the progress outcome from one state
 * to the next, onStop resets it, and the first non-empty content shows onboarding once, remembered
 * in preferences.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.custom_views.OfflineNewsDownloadButtonView;
import com.opera.android.news.offline.OfflineNewsDownloadService;
import com.opera.android.news.offline.OfflineNewsProgressView;
import com.opera.android.news.offline.stats.OfflineNewsArticleOpenedEvent;
import com.opera.android.news.offline.stats.OfflineNewsClearedEvent;
import com.opera.android.news.offline.stats.OfflineNewsOpenEvent;
import com.opera.android.settings.SettingsFragment;
import com.opera.mini.nativc.R;

import java.util.Arrays;
import java.util.List;

public class OfflineNewsFragment extends ReadingPageFragment {
    /**
     * Preferences of the offline reading queue; they hold the received-content flag and the
     * over-Wi-Fi download setting read here.
     */
    public final SharedPreferences preferences;
    public final OfflineNewsMenuProvider menuProvider;
    /**
     * Opens the clicked article through a dialog container fragment and posts an article-opened
     * stats event.
     */
    public final OfflineNewsAdapter.ArticleClickListener articleClickListener =
            article -> {
                ContainerDialogFragment.showFragment(
                        ArticleFragmentFactory.create(article));
                EventBus.post(new OfflineNewsArticleOpenedEvent());
            };
    public final OfflineNewsAdapter adapter = new OfflineNewsAdapter(articleClickListener);
    public FeedViewModel viewModel;
    public OfflineNewsProgressView progressView;

    public View emptyView;
    public View noConnectionView;
    public OfflineNewsDownloadButtonView downloadButtonView;
    public RecyclerView recyclerView;
    public View contentContainer;

    public final OfflineNewsViewModelFactory viewModelFactory;

    /**
     * Persisted under "received_initial_content". Only the CONTENT branch writes it, and only ever
     * to true, so once set it stays set.
     */
    public boolean receivedInitialContent;

    /**
     * Three-valued. It is null when no progress has been seen since the last content or stop,
     * false while a download runs or loads, and true after a CANCELED or PENDING phase. If content
     * arrives while it is false, the canceled view is shown before the content.
     */
    public Boolean progressPending;

    public final AppExecutors taskExecutor;

    public OfflineNewsFragment() {
        SharedPreferences preferences = (AppServices.getOfflineReadingQueue().preferences);
        this.preferences = preferences;
        AppExecutors taskExecutor = AppServices.getAppExecutors();
        this.taskExecutor = taskExecutor;
        menuProvider = new OfflineNewsMenuProvider(
                () -> {
                    // Clearing the downloads, syncing the view model and resetting the queue
                    // timestamp run in that order on the background executor. The cleared event is
                    // posted straight away on the calling thread, and viewModel is read only when
                    // the task runs, since it is assigned in onCreate.
                    taskExecutor.background.execute(() -> {
                        OfflineNewsUtils.clearDownloads();
                        viewModel.syncSettings();
                        AppServices.getOfflineReadingQueue().setTimestamp(0);
                    });
                    EventBus.post(new OfflineNewsClearedEvent());
                });
        viewModelFactory = new OfflineNewsViewModelFactory(
                AppServices.getNewsFeedManager(),
                AppServices.getStorageMonitor());
        // Read at construction so the flag is ready before any state or click arrives.
        receivedInitialContent = preferences.getBoolean("received_initial_content", false);
    }

    /**
     * Three cases. Online with no articles gives the download label and download text. Online with
     * articles gives the refresh label and refresh text. Offline keeps the download label, shows
     * the no-connection text and disables the button.
     */
    public final void updateUi(boolean isOnline, List<OfflineArticle> list) {
        boolean listIsEmpty = list.isEmpty();
        int buttonTextRes = R.string.offline_news_download_button;
        int textViewTextRes;

        if (isOnline) {
            if (listIsEmpty) {
                textViewTextRes = R.string.offline_news_download_text;
            } else {
                buttonTextRes = R.string.offline_news_refresh_button;
                textViewTextRes = R.string.offline_news_refresh_text;
            }
        } else {
            textViewTextRes = R.string.offline_news_no_connection;
        }

        downloadButtonView.setButtonText(buttonTextRes);
        downloadButtonView.setTextViewText(textViewTextRes);
        downloadButtonView.setButtonEnabled(isOnline);
        View buttonView = downloadButtonView;
        boolean scrollable = !listIsEmpty;
        // The download button only scrolls away with the app bar when there is content.
        ViewGroup.LayoutParams layoutParams = buttonView.getLayoutParams();
        if (layoutParams instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams appBarParams = (AppBarLayout.LayoutParams) layoutParams;
            int scrollFlags = appBarParams.getScrollFlags();
            appBarParams.setScrollFlags(scrollable
                    ? scrollFlags | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    : scrollFlags & ~AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }

        // Exactly one of three views becomes visible. The list shows when it is non-empty;
        // otherwise the no-connection view shows when offline, and the empty view when online. The
        // content container and the settings action are shown again, undoing what the PROGRESS
        // branch hid.
        boolean listIsNotEmpty = !list.isEmpty();
        recyclerView.setVisibility(listIsNotEmpty ? View.VISIBLE : View.GONE);
        setActionVisible(R.id.offline_news_action_delete_id, listIsNotEmpty);
        contentContainer.setVisibility(View.VISIBLE);
        setActionVisible(R.id.offline_news_action_settings_id, true);
        noConnectionView.setVisibility(!isOnline && !listIsNotEmpty ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(isOnline && !listIsNotEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when actionBarHost is null, so it can be called whether or not a host is set.
     */
    public final void setActionVisible(int menuId, boolean visible) {
        PlaceholderFragment activity = actionBarHost;
        if (activity != null)
            activity.onStateChanged(menuId, visible);
    }

    @Override
    public int getTitle() {
        return R.string.offline_news_fragment_title;
    }

    @Override
    public ActionBarItems.ItemProvider getMenuProvider() {
        return menuProvider;
    }

    public final void startDownload() {
        // Runs only when offline news is enabled and the view model exists. Executors and context
        // are bound before the download service is started.
        if (OfflineNewsUtils.isEnabled() && viewModel != null) {
            OfflineNewsUtils.bindExecutors(taskExecutor);
            Context context = getContext();
            DeviceUtils.requireNonNull(context);
            viewModel.bindContext(context);
            context.startService(new Intent(context, OfflineNewsDownloadService.class));
        }
    }

    public void onDownloadClick() {
        boolean shouldOnboard = false;
        EventBus.post(new OfflineNewsOpenEvent());

        // Trace: if initial content was already received, onboarding is shown and no download
        // starts. If it was not received and the network is metered, nothing happens beyond the
        // posted event. Otherwise the download starts.
        if (receivedInitialContent
                || AppServices.getConnectivityManager().isActiveNetworkMetered()) {
            shouldOnboard = receivedInitialContent;
        } else {
            startDownload();
        }

        if (shouldOnboard) showOnboarding();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The provider scopes the view model to this fragment, so the same instance is returned
        // across configuration changes.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_offline, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        contentContainer = view.findViewById(R.id.content_container);
        emptyView = view.findViewById(R.id.empty_view);
        noConnectionView = contentContainer.findViewById(R.id.image_no_connection);
        downloadButtonView = view.findViewById(R.id.offline_news_download_button_view);
        progressView = view.findViewById(R.id.download_progress_view);
        progressView.setCancelListener(button -> {
            if (viewModel != null)
                viewModel.retry();
        });
        // On a metered network with the Wi-Fi-only preference on (true when unset), a dialog is
        // shown whose callback starts the download; otherwise the download starts at once.
        downloadButtonView.setButtonOnClickListener(button -> {
            if (AppServices.getConnectivityManager().isActiveNetworkMetered()
                    && preferences.getBoolean("offline_download_over_wifi", true)) {
                OverWifiDialog dialog = new OverWifiDialog();
                dialog.setCallback(this::startDownload);
                Context context = getContext();
                DeviceUtils.requireNonNull(context);
                dialog.show(context);
            } else {
                startDownload();
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // container is dereferenced here, so this view expects a non-null parent. The divider
        // follows the layout manager's orientation, which is vertical by default.
        recyclerView.addItemDecoration(new ListDividerDecoration(container.getContext(), layoutManager.getOrientation()));

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting to null means the first content after a restart is shown directly, without the
        // canceled animation. The progress view is hidden and returned to its in-progress look.
        progressPending = null;
        progressView.setVisibility(View.GONE);
        progressView.showDownloadInProgress();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceUtils.requireNonNull(viewModel);
        // Observing with the view lifecycle owner stops updates once the view is destroyed, while
        // the view model keeps its state.
        viewModel.getState().observe(getViewLifecycleOwner(), state -> {
            if (state == null)
                return;

            switch (state.status) {
                case CONTENT:
                    List<OfflineArticle> content = state.items;
                    DeviceUtils.requireNonNull(content);
                    // Content is present, display it.
                    adapter.items.clear();
                    adapter.items.addAll(content);
                    adapter.notifyDataSetChanged();
                    // Only the first non-empty content sets and persists the flag and shows
                    // onboarding. apply writes the preference asynchronously.
                    if (!content.isEmpty() && !receivedInitialContent) {
                        receivedInitialContent = true;
                        preferences.edit().putBoolean("received_initial_content",
                                receivedInitialContent).apply();
                        showOnboarding();
                    }

                    // Null or true shows the content immediately. False means a download was still
                    // running, so the canceled view plays first and its callback hides the
                    // progress view before updating the UI with the captured content.
                    if (progressPending == null || progressPending) {
                        updateUi(state.isOnline, content);
                    } else {
                        progressView.showCanceled(() -> {
                            hideProgress();
                            updateUi(state.isOnline, content);
                        });
                    }
                    progressPending = null;
                    break;
                case PROGRESS:
                    // While progress shows, the content and both actions are hidden; updateUi
                    // restores them on the next CONTENT state.
                    contentContainer.setVisibility(View.GONE);
                    setActionVisible(R.id.offline_news_action_settings_id, false);
                    setActionVisible(R.id.offline_news_action_delete_id, false);
                    progressView.setVisibility(View.VISIBLE);
                    // Defaults to false. CANCELED and PENDING set it to true, while STARTED and
                    // LOADING leave it false.
                    progressPending = false;
                    ProgressState progress = state.progress;
                    DeviceUtils.requireNonNull(progress);
                    switch (progress.phase) {
                        case CANCELED:
                            progressView.showCanceled(this::hideProgress);
                            progressPending = true;
                            break;
                        case PENDING:
                            progressPending = true;
                            break;
                        case STARTED:
                            // The counter is set before loading starts, and hideProgress is passed
                            // as the callback that ends the progress display.
                            progressView.setCounter(progress.counter);
                            progressView.startLoading(this::hideProgress);
                            break;
                        case LOADING:
                            progressView.updateProgress(progress);
                            break;
                        default:
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Restores the progress view to the same hidden, in-progress state that onStop leaves it in.
     */
    public final void hideProgress() {
        progressView.setVisibility(View.GONE);
        progressView.showDownloadInProgress();
    }

    public final void showOnboarding() {
        // Onboarding is skipped unless this fragment is added, visible and not being removed or
        // detached. It is also skipped once "onboarding_completed" is true in the queue
        // preferences.
        if (isDetached() || !isAdded() || isRemoving() || isHidden())
            return;
        if (AppServices.getOfflineReadingQueue().preferences.getBoolean("onboarding_completed", false))
            return;
        ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(new OfflineNewsOnboardingFragment());
        // Posted on the event bus as an Add transition rather than being shown directly from here.
        builder.transition = ShowFragmentOperation.Transition.Add;
        EventBus.post(builder.build());
    }

    /**
     * Supplies the delete and settings items whose ids match those toggled through
     * setActionVisible. A delete click opens a confirmation dialog, which runs onDeleteAction on
     * confirm.
     */
    public static class OfflineNewsMenuProvider implements ActionBarItems.ItemProvider,
            SortPopupMenu.SortPopupListener {

        public final Runnable onDeleteAction;

        public OfflineNewsMenuProvider(Runnable onDeleteAction) {
            this.onDeleteAction = onDeleteAction;
        }

        @Override
        public List<ActionBarItems.ActionItem> createItems(Context context, ActionBarItems.ItemFactory itemFactory) {
            Drawable deleteIcon = GlyphDrawables.getDrawable(context, R.string.glyph_video_delete);
            View.OnClickListener onClickListener = v -> {
                Runnable runnable = onDeleteAction;
                DeleteConfirmDialog dialog = new DeleteConfirmDialog();
                dialog.setOnDelete(runnable);
                dialog.show(context);
            };
            // The factory is cast to DefaultItemFactory, so any other factory type throws
            // ClassCastException here.
            ActionBarItems.ActionItem deleteItem = ((ActionBarItems.DefaultItemFactory) itemFactory)
                    .createIconItem(deleteIcon, onClickListener, R.id.offline_news_action_delete_id);
            Drawable settingsIcon = GlyphDrawables.getDrawable(context, R.string.glyph_menu_settings);
            View.OnClickListener settingsOnClickListener = v ->
                    ContainerDialogFragment.showFragment(new SettingsFragment());
            ActionBarItems.ActionItem settingsItem = ((ActionBarItems.DefaultItemFactory) itemFactory)
                    .createIconItem(settingsIcon, settingsOnClickListener, R.id.offline_news_action_settings_id);
            return Arrays.asList(deleteItem, settingsItem);
        }

        @Override
        public boolean canHandle(Object object) {
            return false;
        }

        @Override
        public void onMenuClosed() {

        }
    }
}
