/*
 * Loads a list from a PagedSource as an RxJava Maybe and diffs it into items through an
 * AsyncListDiffer, tracking the load state. startLoad subscribes only when no load is in flight,
 * marked by a non-null disposable. The cached Maybe lets loadIfNeeded attach more subscribers to
 * the same result. resetLoad clears both fields when the load ends or is disposed, so the next
 * startLoad begins anew. onStop disposes any running load.
 */
package unnamed;

import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;

public abstract class PagedPresenter<ItemType extends ListItem>
        extends StatefulPresenter implements DataPresenter, TabsPresenter {
    public final ArrayList<ItemType> items = new ArrayList<>();
    public final Scheduler scheduler;
    public final AsyncListDiffer<ItemType> pagedList;
    public final PagedSource<ItemType> source;
    public Maybe<List<ItemType>> pendingLoad;
    public CompositeDisposable disposable;

    public PagedPresenter(Scheduler scheduler, Executor executor,
            PagedSource<ItemType> source, DiffUtil.ItemCallback<ItemType> diffCallback) {
        super(NewsFeedView.LoadState.LOADING);
        this.scheduler = scheduler;
        this.source = source;
        ValueSupplier supplier = new ValueSupplier() {
            @Override
            public Object get() {
                // The supplier reads pagedList only when called, which matters because pagedList
                // is not assigned until after the dispatcher is built.
                return PagedPresenter.this.pagedList.getCurrentList();
            }
        };
        // Serves as the differ's ListUpdateCallback, receiving the insert, remove, move and change
        // events computed from each submitted list.
        PendingListUpdates dispatcher = new PendingListUpdates<>(scheduler, items, supplier, updateBus);
        AsyncDifferConfig.Builder<ItemType> builder = new AsyncDifferConfig.Builder<>(diffCallback);
        // Diffs run on the given executor instead of the differ's default background pool.
        builder.setBackgroundThreadExecutor(executor);
        AsyncDifferConfig<ItemType> build = builder.build();
        pagedList = new AsyncListDiffer<>(dispatcher, build);
        startLoad();
    }

    @Override public void loadIfNeeded(OnResultCallback<Boolean> onDone) {
        // Once loaded, the source handles the request itself. Otherwise a load is started or
        // reused, and onDone receives true on success and false on error or empty completion.
        if (state == NewsFeedView.LoadState.LOADED) {
            source.load(onDone);
        } else {
            startLoad();
            if (pendingLoad != null && disposable != null && onDone != null) {
                disposable.add(pendingLoad.subscribe(x -> onDone.onResult(true),
                        x -> onDone.onResult(false), () -> onDone.onResult(false)));
            }
        }
    }

    @Override public void onStop() { disposeLoad(); }
    @Override public void loadAsync(OnResultCallback<Boolean> onDone) { loadIfNeeded(onDone); }
    @Override public void refresh() { startLoad(); }
    @Override public void onStart() { startLoad(); }
    @Override public void onDestroy() { }
    @Override public void onDetach() { }
    @Override public void onPause() { }
    @Override public void onResume() { }
    @Override public int getCount() { return items.size(); }
    @Override public TabsPresenter asPresenter() { return this; }

    @Override public List<ListItem> getItems() { return Collections.unmodifiableList(items); }

    public void startLoad() {
        if (disposable == null) {
            // cache() makes every subscriber share one run of the source, and observeOn delivers
            // results on the given scheduler.
            pendingLoad = source.createObservable().observeOn(scheduler).cache();
            disposable = new CompositeDisposable();
            disposable.add(pendingLoad
                    .doOnDispose(this::resetLoad).doAfterTerminate(this::resetLoad)
                    .subscribe(list -> {
                        pagedList.submitList(list);
                        PagedPresenter.this.setState(NewsFeedView.LoadState.LOADED);
                    }, x -> {
                        // Only CountryParseException marks the feed BROKEN; other errors are
                        // reported and leave the state as it was.
                        if (x instanceof CountryParseException) {
                            setState(NewsFeedView.LoadState.BROKEN);
                        } else {
                            ErrorReporter.report(x);
                        }
                    }));
        }
    }

    public final void resetLoad() {
        pendingLoad = null;
        disposable = null;
    }

    public final void disposeLoad() {
        // Disposing also runs resetLoad through doOnDispose; if the load already ended, disposable
        // is null and nothing happens.
        if (disposable != null) disposable.dispose();
    }

    /**
     * load serves requests once data is loaded; createObservable supplies the Maybe behind each
     * new load.
     */
    public interface PagedSource<ItemType> {
        void load(OnResultCallback<Boolean> onDone);
        Maybe<List<ItemType>> createObservable();
    }
}
