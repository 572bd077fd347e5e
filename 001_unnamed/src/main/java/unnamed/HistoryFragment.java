/*
 * Shows browsing history inside a container dialog by wiring a HistoryUi to a HistoryView, the
 * data source's history manager and an undo bar. The constructor sets up the clear-all action and
 * a count listener that enables the menu button. onCreateView inflates the list and attaches the
 * adapter, the click handlers and the listeners, and routes adapter removals into the undo bar.
 * onDestroyView undoes those registrations and commits pending removals, so the history listener
 * and the event bus handler are registered only between these two calls. GotoHandler closes the
 * dialog when navigation happens.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.android.analytics.FeatureTracker;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.history.HistoryAdapterView;
import com.opera.android.history.HistoryUi;
import com.opera.android.history.HistoryView;
import com.opera.mini.nativc.R;

import java.util.List;

public class HistoryFragment extends ContainerDialogFragment {
    public final HistoryUi historyUi;

    public final GotoHandler gotoHandler;

    public final ActionButtonHolder toolbar;
    public UndoManager<HistoryAdapter.Entry> undoBar;

    public HistoryFragment() {
        super(R.string.history_heading);
        HistoryUi ui = new HistoryUi();
        // The clear button is only enabled while there is history to clear
        ui.countListener = new HistoryUi.CountListener() {
            @Override
            public void onCountChanged(int count) {
                // In this class the first call comes from onCreateView, after toolbar has been
                // assigned at the end of the constructor.
                HistoryFragment.this.toolbar.getMenuButton().setEnabled(count > 0);
            }
        };
        this.historyUi = ui;
        this.gotoHandler = new GotoHandler();
        // The trashcan action clears the whole history through HistoryUi using the fragment's
        // context.
        dialogView.withAction(R.string.glyph_trashcan, new BaseClickListener(300) {
            @Override
            public void handleClick(View view) {
                HistoryFragment.this.historyUi.clearHistory(HistoryFragment.this.getContext());
            }
        });
        this.toolbar = this.dialogView.config;
        this.animationHelper.refreshVisibility();
    }

    @Override
    public void onDismissRequested(boolean z) {
        // With z true, dismissal is ignored while the toolbar menu is open; in every other case
        // the dialog closes.
        if (z) {
            if (this.toolbar.isMenuOpen()) {
                return;
            }
        } else {
            this.toolbar.isMenuOpen();
        }
        close();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        layoutInflater.inflate(R.layout.history_view, this.containerView);
        HistoryView historyView = (HistoryView) this.containerView.findViewById(R.id.history_view);
        HistoryUi historyUi = this.historyUi;
        historyUi.historyView = historyView;
        historyUi.adapter = new HistoryAdapter(getActivity());
        historyUi.historyView.setAdapter(historyUi.adapter);
        HistoryUi.CountListener countListener = historyUi.countListener;
        if (countListener != null) {
            // Pushes the initial count so the clear button starts enabled only when the adapter
            // already has entries.
            countListener.onCountChanged(historyUi.adapter.getCount());
        }
        HistoryView uiView = historyUi.historyView;
        HistoryAdapterView adapterView = uiView.getAdapterView();
        HistoryAdapter uiAdapter = historyUi.adapter;
        // The built empty view is shown by the list whenever the adapter has no entries.
        adapterView.setEmptyView(EmptyViewBuilder.create(R.string.history_empty, R.string.glyph_history_empty).build((View) uiView));
        adapterView.setAdapter(uiAdapter);
        adapterView.setOnItemClickListener(new HistoryUi.ItemClickHandler(uiAdapter, uiView));
        adapterView.setOnItemLongClickListener(new HistoryUi.ItemClickHandler(uiAdapter, uiView));
        uiAdapter.adapterView = adapterView;
        // The listener is stored on historyUi so onDestroyView can remove it from the history
        // manager; a non-null field marks it as registered.
        historyUi.listener = historyUi.new AdapterListener();
        ((DataSourceImpl) AppServices.getDataSource()).historyManager.addListener(historyUi.listener);
        // A refresh flagged as pending runs 1000 ms later through RefreshRunnable, which also
        // clears the flag.
        if (historyUi.pendingRefresh) {
            historyUi.historyView.postDelayed(new RefreshRunnable(historyUi), 1000L);
        }
        this.toolbar.getMenuButton().setContentDescription(getString(R.string.history_menu_clear));
        EventBus.register(this.gotoHandler);
        FeatureTracker.INSTANCE.onFeatureActivated(FeatureTracker.TrackedFeature.HISTORY_VIEW);
        HistoryAdapter adapter = historyView.getAdapter();
        // Deleted entries wait in the undo bar; commit removes each for real and clears the
        // adapter view's movingEntry.
        this.undoBar = UndoManager.create(getActivity(), new UndoManager.Committer<HistoryAdapter.Entry>() {
            @Override
            public void commit(List<HistoryAdapter.Entry> list) {
                for (HistoryAdapter.Entry entry : list) {
                    entry.remove();
                }
                historyView.getAdapterView().movingEntry = null;
            }
        }, adapter);
        // Every removal reported by the adapter goes to the undo bar instead of being deleted at
        // once.
        HistoryAdapter.RemovalListener removalListener = new HistoryAdapter.RemovalListener() {
            @Override
            public void onEntriesRemoved(List<HistoryAdapter.Entry> removed) {
                undoBar.add(removed);
            }
        };
        adapter.removalListener = removalListener;
        undoBar.setMessage(R.string.undobar_msg_deleted);
        return onCreateView;
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(this.gotoHandler);
        HistoryUi historyUi = this.historyUi;
        // The null check keeps a second destroy from removing an already removed listener.
        if (historyUi.listener != null) {
            ((DataSourceImpl) AppServices.getDataSource()).historyManager.listeners.remove(historyUi.listener);
            historyUi.listener = null;
        }
        EventBus.unregister(historyUi.adapter.eventHandler);
        historyUi.historyView = null;
        // Commits every removal still awaiting undo, so deletions made just before the view goes
        // are not dropped.
        this.undoBar.commitAll();
        super.onDestroyView();
    }

    /** Runs the refresh that was put off while the view was away. */
    public static class RefreshRunnable implements Runnable {
        public final HistoryUi historyUi;

        public RefreshRunnable(HistoryUi historyUi) {
            this.historyUi = historyUi;
        }

        @Override
        public void run() {
            historyUi.pendingRefresh = false;
            // Skips the rebuild when no adapter has been attached.
            if (historyUi.adapter != null) {
                historyUi.adapter.rebuild(true);
            }
        }
    }

    public class GotoHandler {
        private GotoHandler() {
        }

        @Timed
        public void onGotoOperation(BrowserGotoOperation browserGotoOperation) {
            BrowserGotoOperation.ReloadMode reloadMode = browserGotoOperation.reloadMode;
            // Closes on any navigation that is not a reload, and on a reload only when it asks for
            // focus.
            if (reloadMode == BrowserGotoOperation.ReloadMode.YES) {
                if (browserGotoOperation.focus) {
                    HistoryFragment.this.close();
                }
            } else {
                HistoryFragment.this.close();
            }
        }
    }
}
